/*
 * Extends the support library's Gingerbread drawable wrapper so that jumpToCurrentState is passed
 * to the wrapped drawable, a method available from Honeycomb. mutateConstantState returns this
 * class's own state type, whose newDrawable builds a CompatDrawableWrapper, so drawables recreated
 * from that state keep this class.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableWrapperGingerbread;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CompatDrawableWrapper extends DrawableWrapperGingerbread {

    public CompatDrawableWrapper(Drawable dr) {
        super(dr);
    }

    CompatDrawableWrapper(DrawableWrapperGingerbread.DrawableWrapperState state, Resources resources) {
        super(state, resources);
    }

    @Override
    public void jumpToCurrentState() {
        // Passes the call to the wrapped drawable so its state change takes effect without
        // animating.
        mDrawable.jumpToCurrentState();
    }

    @Override
    protected DrawableWrapperGingerbread.DrawableWrapperState mutateConstantState() {
        // Null is passed for resources, and the state constructor ignores its res argument in any
        // case.
        return new CompatDrawableWrapperState(mState, null);
    }

    static final class CompatDrawableWrapperState extends DrawableWrapperGingerbread.DrawableWrapperState {
        CompatDrawableWrapperState(DrawableWrapperGingerbread.DrawableWrapperState orig, Resources res) {
            super(orig, null);
        }

        @Override
        public final Drawable newDrawable(Resources res) {
            // The res given here is passed on to the new wrapper, unlike the null used when the
            // state was built.
            return new CompatDrawableWrapper(this, res);
        }

    }

}
