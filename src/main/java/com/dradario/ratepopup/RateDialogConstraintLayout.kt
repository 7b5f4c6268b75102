/*
 * Turns touches on a row of smile views into a rating. After inflation it collects the
 * SmileImageView children and schedules a staggered bounce for each. A down or move touch grows
 * the smile under the finger, and a move off every smile shrinks the grown ones. A lift over a
 * smile shrinks it towards the centre of its parent and then passes its starsCount and the dialog
 * to the listener.
 */
package com.dradario.ratepopup

import android.content.Context
import android.content.DialogInterface
import android.support.constraint.ConstraintLayout
import android.support.v4.view.ViewCompat
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import unnamed.RateDialogClickListener

internal class RateDialogConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Holds only direct SmileImageView children, in child order; touch lookups take the first one
     * containing the point.
     */
    private val smiles = mutableListOf<SmileImageView>()
    internal var listener: RateDialogClickListener? = null
    /**
     * Read only when a listener is set at the end of the lift animation; unassigned by then, it
     * throws.
     */
    internal lateinit var dialog: DialogInterface

    override fun onTouchEvent(event: MotionEvent): Boolean {

        val x = event.x
        val y = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> smiles.firstOrNull { it.containsPoint(x, y) }
                ?.let(::selectSmile)

            MotionEvent.ACTION_MOVE -> {
                val selectedStar = smiles.firstOrNull { it.containsPoint(x, y) }
                if (selectedStar != null) {
                    selectSmile(selectedStar)
                } else {
                    smiles.forEach { smile ->
                        if (smile.scaled) {
                            smile.scaled = false
                            smile.animateOut(100, null)
                        }
                    }
                }
            }

            MotionEvent.ACTION_UP -> {
                // A lift outside every smile reports no rating but still counts as handled.
                val smile = smiles.firstOrNull { it.containsPoint(x, y) } ?: return true
                val action = SmileSelectAction(smile, this)
                // Centring uses integer math: a 600-wide parent and a 100-wide smile give x = 250.
                val barWidth = (smile.parent as View).width

                // The listener is called only from withEndAction, after the 300 ms shrink and
                // fade.
                ViewCompat.animate(smile)
                    .scaleX(0.5f)
                    .scaleY(0.5f)
                    .alpha(0f)
                    .y(smile.scaleOffset)
                    .x(((barWidth - smile.width) / 2).toFloat())
                    .setDuration(300)
                    .withEndAction(action)
                    .start()
            }
        }

        // Returning true for every action, including DOWN, keeps the rest of the gesture coming
        // here.
        return true
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Bounce delays are 500 ms plus 100 ms per index, so the first three start at 500, 600 and
        // 700 ms.
        smiles += (0 .. childCount - 1)
            .map { getChildAt(it) }
            .mapNotNull { it as? SmileImageView }
        // Staggered intro bounce, one smile after another
        smiles.forEachIndexed { index, smile ->
            postDelayed(SmileDelayedBounce(smile), 500 + 100 * index.toLong())
        }
    }

    /**
     * The scaled flag stops repeated MOVE events over one smile from restarting its grow
     * animation.
     */
    private fun selectSmile(smile: SmileImageView) {
        if (!smile.scaled) {
            smile.scaled = true
            smile.animateIn(100, null)
        }
    }

    /**
     * Looks the listener up on the layout only when it runs, so it uses whatever listener is set
     * then.
     */
    private class SmileSelectAction(
            private val view: SmileImageView,
            private val layout: RateDialogConstraintLayout
    ) : Runnable {

        override fun run() {
            layout.listener?.onClick(view.starsCount, layout.dialog)
        }
    }

    private class SmileDelayedBounce(private val smile: SmileImageView) : Runnable {

        override fun run() {
            // Grows and then shrinks in 100 ms steps without touching the scaled flag.
            smile.animateIn(100) {
                smile.animateOut(100, null)
            }
        }
    }
}
