// Stand-in for the support library's ConstraintLayout: passes on to the framework's RelativeLayout.
package android.support.constraint;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ConstraintLayout extends RelativeLayout {
    private boolean laidOut;

    public ConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** As on a device, where a new window is measured again after its first layout, the children are measured once more in place. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (laidOut) return;
        laidOut = true;
        post(() -> {
            for (int i = 0; i < getChildCount(); i++) getChildAt(i).forceLayout();
            requestLayout();
        });
    }
}
