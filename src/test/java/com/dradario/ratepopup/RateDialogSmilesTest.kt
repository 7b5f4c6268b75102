/*
 * Checks the rate popup's smiles: a touch that starts on a smile, moves off the layout and is
 * lifted there reports no rating. inflate() builds the real dialog_rate_popup layout in a
 * Robolectric activity, wires a listener that records each rate in clicks, and sets a dialog stub
 * whose methods do nothing. touch() sends synthetic MotionEvents straight to the layout's
 * onTouchEvent.
 */
package com.dradario.ratepopup

import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import com.dradario.tiles.android.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.RateDialogClickListener
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RateDialogSmilesTest {

    private val clicks = mutableListOf<Int>()
    private val dialog = object : DialogInterface {
        override fun cancel() {}
        override fun dismiss() {}
    }

    private fun inflate(): RateDialogConstraintLayout {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val layout = LayoutInflater.from(activity).inflate(R.layout.dialog_rate_popup, null) as RateDialogConstraintLayout
        layout.listener = RateDialogClickListener { rate, _ -> clicks += rate }
        layout.dialog = dialog
        // Both sides are limited to 1000 pixels, so the layout measures to its content within that
        // size.
        val spec = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST)
        layout.measure(spec, spec)
        layout.layout(0, 0, layout.measuredWidth, layout.measuredHeight)
        // Smiles take their bounds at measure time, so a second pass sees them in place.
        smiles(layout).forEach { it.requestLayout() }
        layout.measure(spec, spec)
        return layout
    }

    private fun smiles(layout: RateDialogConstraintLayout) =
        (0 until layout.childCount).map { layout.getChildAt(it) }.filterIsInstance<SmileImageView>()

    private fun touch(layout: RateDialogConstraintLayout, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        // The event goes to onTouchEvent directly, so child views' own touch handling is not
        // involved.
        layout.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
    }

    @Test
    fun movingOffTheSmilesShrinksThemAndLiftingThereChoosesNothing() {
        val layout = inflate()
        val two = smiles(layout)[1]
        // Touching one pixel inside the top-left corner of the second smile starts the gesture on
        // it; its x and y are in layout coordinates, since the layout sits at 0,0.
        touch(layout, MotionEvent.ACTION_DOWN, two.x + 1, two.y + 1)
        // The point -50,-50 lies outside the layout and every smile in it.
        touch(layout, MotionEvent.ACTION_MOVE, -50f, -50f)
        assertTrue(!two.scaled)
        touch(layout, MotionEvent.ACTION_UP, -50f, -50f)
        // Two seconds of main-looper time let any delayed callback run before the test checks that
        // no rate was reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        assertTrue(clicks.isEmpty())
    }
}
