// Stand-in for the support library's AppCompatDelegateImplV9: keeps the context, window and callback it is built for.
package android.support.v7.app;

import android.content.Context;
import android.view.Window;

public class AppCompatDelegateImplV9 {
    protected final Context mContext;
    protected final Window mWindow;
    protected final AppCompatCallback mAppCompatCallback;

    public AppCompatDelegateImplV9(Context context, Window window, AppCompatCallback callback) {
        mContext = context;
        mWindow = window;
        mAppCompatCallback = callback;
    }
}
