/*
 * Turns a dialog cancel into a close-listener call, skipped when no listener was given.
 */
package unnamed

import android.content.DialogInterface

internal class CancelCallback(private val closeListener: CloseListener?) :
    DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        closeListener?.onClose()
    }
}
