/*
 * Converts an array of RemoteInput objects into a matching array of Bundles, one per input, each
 * holding its result key, label, choices, free-form flag and extras.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.support.v4.app.RemoteInputCompatBase;

@TargetApi(16)
public final class RemoteInputBundles {

    public static Bundle[] toBundles(final RemoteInputCompatBase.RemoteInput[] remoteInputs) {
        Bundle[] bundles;
        // A null array gives null rather than an empty array, while an empty array gives an empty
        // array.
        if (remoteInputs != null) {
            bundles = new Bundle[remoteInputs.length];
            // Output index i matches input index i, and a null element throws when its getters are
            // called.
            for (int i = 0; i < remoteInputs.length; i++) {
                RemoteInputCompatBase.RemoteInput remoteInput = remoteInputs[i];
                Bundle bundle = new Bundle();
                bundle.putString("resultKey", remoteInput.getResultKey());
                bundle.putCharSequence("label", remoteInput.getLabel());
                bundle.putCharSequenceArray("choices", remoteInput.getChoices());
                bundle.putBoolean("allowFreeFormInput", remoteInput.getAllowFreeFormInput());
                bundle.putBundle("extras", remoteInput.getExtras());
                bundles[i] = bundle;
            }
        } else {
            bundles = null;
        }
        return bundles;
    }
}
