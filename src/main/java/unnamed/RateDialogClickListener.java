/*
 * Receives the chosen rating together with the dialog it came from.
 */
package unnamed;

import android.content.DialogInterface;

public interface RateDialogClickListener {
    void onClick(int rate, DialogInterface dialog);
}
