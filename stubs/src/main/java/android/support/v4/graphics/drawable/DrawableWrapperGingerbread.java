// Stand-in for the support library's DrawableWrapperGingerbread: a Drawable that passes on to the framework Drawable it wraps.
package android.support.v4.graphics.drawable;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Forwards only drawing, bounds, alpha, colour filter and opacity to the wrapped drawable. The
 * support library's wrapper also passes on state, level, padding and intrinsic size, which here
 * fall back to Drawable's defaults, so intrinsic width reads -1.
 */
public abstract class DrawableWrapperGingerbread extends Drawable implements Drawable.Callback {
    protected DrawableWrapperState mState;
    protected Drawable mDrawable;
    private boolean mMutated;

    public DrawableWrapperGingerbread(Drawable drawable) {
        mState = mutateConstantState();
        setWrappedDrawable(drawable);
    }

    protected DrawableWrapperGingerbread(DrawableWrapperState state, Resources res) {
        mState = state;
        if (state != null && state.mDrawableState != null) {
            setWrappedDrawable(state.mDrawableState.newDrawable(res));
        }
    }

    public final void setWrappedDrawable(Drawable drawable) {
        if (mDrawable != null) {
            mDrawable.setCallback(null);
        }
        mDrawable = drawable;
        if (drawable != null) {
            drawable.setCallback(this);
            drawable.setBounds(getBounds());
            if (mState != null) {
                mState.mDrawableState = drawable.getConstantState();
            }
        }
        invalidateSelf();
    }

    /** The state a mutated wrapper takes as its own. */
    protected abstract DrawableWrapperState mutateConstantState();

    @Override
    public Drawable mutate() {
        if (!mMutated && super.mutate() == this) {
            mState = mutateConstantState();
            if (mDrawable != null) {
                mDrawable.mutate();
                mState.mDrawableState = mDrawable.getConstantState();
            }
            mMutated = true;
        }
        return this;
    }

    @Override
    public ConstantState getConstantState() {
        return mState != null && mState.mDrawableState != null ? mState : null;
    }

    @Override
    public void draw(Canvas canvas) {
        mDrawable.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (mDrawable != null) {
            mDrawable.setBounds(bounds);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mDrawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mDrawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return mDrawable.getOpacity();
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }

    protected abstract static class DrawableWrapperState extends ConstantState {
        ConstantState mDrawableState;

        protected DrawableWrapperState(DrawableWrapperState orig, Resources res) {
            if (orig != null) {
                mDrawableState = orig.mDrawableState;
            }
        }

        @Override
        public Drawable newDrawable() {
            return newDrawable(null);
        }

        @Override
        public abstract Drawable newDrawable(Resources res);

        @Override
        public int getChangingConfigurations() {
            return mDrawableState != null ? mDrawableState.getChangingConfigurations() : 0;
        }
    }
}
