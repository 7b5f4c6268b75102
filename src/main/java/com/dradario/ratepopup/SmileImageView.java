/*
 * An image view that records its own bounds when measured, so touch points can be tested against
 * it. It also animates between a raised, enlarged, opaque state and its resting state. The offsets
 * are computed once from screen density, and the starting alpha is captured at construction so the
 * out-animation can restore it.
 */
package com.dradario.ratepopup;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.dradario.tiles.android.R;

public final class SmileImageView extends AppCompatImageView {

	public static final Defaults companion = new Defaults((byte) 0);

	final int starsCount;
	final float scaleOffset;
	private final float translationOffset;

	private float leftBound;
	private float rightBound;
	private float topBound;
	private float bottomBound;

	private final float originalAlpha;
	boolean scaled;

	public SmileImageView(Context context) {
		this(context, null);
	}

	public SmileImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SmileImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// starsCount falls back to 0 when the attribute is absent. The TypedArray has to be
		// recycled once the value is read.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SmileImageView, defStyleAttr, 0);
		starsCount = typedArray.getInteger(R.styleable.SmileImageView_starsCount, 0);
		typedArray.recycle();
		// Offsets are in pixels and scale with density: at density 2, translationOffset is -100
		// and scaleOffset is 60.
		float density = getResources().getDisplayMetrics().density;
		translationOffset = -50f * density;
		scaleOffset = 1.5f * 20f * density;
		originalAlpha = getAlpha();
	}

	public final void setScaled$rate_dialog_smiles_tiles_release(boolean z) {
		scaled = z;
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Bounds come from getX/getY, which are in the parent's coordinates, plus the current
		// size. containsPoint therefore expects points in those same parent coordinates, and it
		// only sees the state as of the last measure.
		bottomBound = getY() + getHeight();
		leftBound = getX();
		rightBound = getX() + getWidth();
		topBound = getY();
	}

	/**
	 * All four edges are inclusive, so a point exactly on the border counts as inside.
	 */
	public final boolean containsPoint(float f, float f2) {
		boolean horizontally = leftBound <= f && f <= rightBound;
		boolean vertically = topBound <= f2 && f2 <= bottomBound;
		return horizontally && vertically;
	}

	static final class Defaults {
		public Defaults(byte b) {
		}
	}

	/**
	 * Grows to 1.25x, lifts by translationOffset, becomes fully opaque over j ms, then runs
	 * runnable.
	 */
	public final void animateIn(long j, Runnable runnable) {
		ViewCompat.animate(this).scaleX(1.25f).scaleY(1.25f).translationY(translationOffset).alpha(1.0f).setDuration(j).withEndAction(runnable).start();
	}

	// Always uses the default duration and no end action.
	public static void animateIn$rate_dialog_smiles_tiles_release$default(SmileImageView view, long j, Runnable runnable, int mask) {
		view.animateIn(100L, null);
	}

	public final void animateOut(long j, Runnable runnable) {
		// Returns to normal scale, the recorded top position and the original alpha. It always
		// takes 100 ms and attaches no end action.
		ViewCompat.animate(this).scaleX(1.0f).scaleY(1.0f).y(topBound).alpha(originalAlpha).setDuration(100L).withEndAction(null).start();
	}
}
