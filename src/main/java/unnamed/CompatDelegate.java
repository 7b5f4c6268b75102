/*
 * Subclass of the support library's AppCompatDelegateImplV9 that passes its constructor arguments
 * straight through and declares a package-private callActivityOnCreateView that returns null in
 * every case.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.app.AppCompatCallback;
import android.support.v7.app.AppCompatDelegateImplV9;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CompatDelegate extends AppCompatDelegateImplV9 {
    public CompatDelegate(Context context, Window window, AppCompatCallback callback) {
        super(context, window, callback);
    }

    View callActivityOnCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return null;
    }
}
