/*
 * Shows and hides a banner view and keeps its last known pixel size, telling an optional
 * OnSizeChangedListener when that size changes. show and onLoaded register a one-shot pre-draw
 * listener that reads the view's width and height just before the next draw. hide sets the size to
 * zero directly.
 */
package com.dradario.android.advt;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

public abstract class Banner<T extends View> extends Advt<T> {

    protected AdvtSize advtSize = AdvtSize.AUTO;

    private Banner<T>.UpdateSizeRunnable updateSizeRunnable = new UpdateSizeRunnable();
    private OnSizeChangedListener sizeChangedListener;
    protected int width;
    protected int height;

    public Banner(Activity activity) {
        super(activity);
    }

    @Override
    public void show(Activity activity) {
        view.setVisibility(View.VISIBLE);
        view.invalidate();

        // The size is read just before the next draw, after layout has applied the new visibility,
        // not here.
        updateSizePreDraw();
    }

    public void hide() {
        view.setVisibility(View.GONE);
        // A GONE view takes no space, so 0x0 is reported at once instead of waiting for a draw.
        updateSize(0, 0);
    }

    @Override
    protected void onLoaded() {
        super.onLoaded();
        updateSizePreDraw();
    }

    private void updateSizePreDraw() {
        runPreDraw(view, updateSizeRunnable);
    }

    /**
     * A null view registers nothing. The listener removes itself after its first call, so the size
     * is read once per show or load, and returning true lets that draw go ahead.
     */
    private void runPreDraw(final View view, final Runnable runnable) {
        if (view == null) {
            return;
        }

        view.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (runnable != null) {
                            runnable.run();
                        }

                        view.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }
                }
        );
    }

    class UpdateSizeRunnable implements Runnable {
        private UpdateSizeRunnable() {}

        @Override
        public void run() {
            updateSize(getView());
        }
    }

    private void updateSize(View view) {
        if (view == null) {
            return;
        }

        int w = view.getWidth();
        int h = view.getHeight();
        updateSize(w > 0 ? w : 0, h > 0 ? h : 0);
    }

    private void updateSize(int newW, int newH) {
        // Only a real change notifies. A first draw at 320x50 moves (0,0) to (320,50) and fires
        // once, a later draw at the same size fires nothing, and hide fires once more with (0,0).
        if (newW != width || newH != height) {
            width   = newW;
            height  = newH;
            onSizeChanged(newW, newH);
        }
    }

    protected void onSizeChanged(int newW, int newH) {
        if (sizeChangedListener != null) {
            sizeChangedListener.onSizeChanged(this, newW, newH);
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public AdvtSize getAdvtSize() {
        return advtSize;
    }

    public OnSizeChangedListener getSizeChangedListener() {
        return sizeChangedListener;
    }

    public void setSizeChangedListener(OnSizeChangedListener listener) {
        this.sizeChangedListener = listener;
    }

    public interface OnSizeChangedListener {
        <V extends View> void onSizeChanged(Banner<V> banner, int newW, int newH);
    }
}
