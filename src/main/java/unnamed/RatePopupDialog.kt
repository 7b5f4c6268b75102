/*
 * Builds and shows a custom rate dialog from a model, wiring one click handler into the inflated
 * layout and handing the layout the dialog it sits in, then logs an impression through the
 * optional tracker.
 */
@file:JvmName("RatePopupDialog")

package unnamed

import android.content.Context
import android.app.AlertDialog
import android.view.LayoutInflater
import android.widget.TextView
import com.dradario.ratepopup.RateDialogConstraintLayout
import com.dradario.tiles.android.R

fun showRatePopup(
    context: Context,
    model: RateDialogModel,
    tracker: EventTracker?,
    closeListener: CloseListener?
) {
    val clickListener = RateDialogClickHandler(context, model.openMarketUrl, tracker, closeListener)
    val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    // The cast throws if the layout root is not a RateDialogConstraintLayout.
    val layout = inflater.inflate(R.layout.dialog_rate_popup, null) as RateDialogConstraintLayout
    layout.listener = clickListener

    layout.findViewById<TextView>(R.id.title)!!.text = model.title
    layout.findViewById<TextView>(R.id.message)!!.text = model.description

    val dialog = AlertDialog.Builder(context)
        .setView(layout)
        .create()
    // Outside touches cannot cancel, so the close listener hears only other cancels, such as Back.
    dialog.setCanceledOnTouchOutside(false)
    dialog.setOnCancelListener(CancelCallback(closeListener))
    layout.dialog = dialog
    dialog.show()

    // Logged once per show, without a value parameter.
    trackEvent(tracker, "custom_rate_dialog_impression", null)
}

// Sends the event with a "value" parameter when a value is given, otherwise without parameters.
fun trackEvent(tracker: EventTracker?, event: String, value: Any?) {
    when {
        value != null && tracker != null -> tracker.logMessageWithParams(event, mapOf("value" to value.toString()))
        else -> tracker?.logMessage(event)
    }
}
