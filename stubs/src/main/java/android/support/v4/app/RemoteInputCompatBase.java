// Stand-in for the support library's RemoteInputCompatBase: the fields of a notification's remote input.
package android.support.v4.app;

import android.os.Bundle;

public final class RemoteInputCompatBase {
    private RemoteInputCompatBase() {
    }

    public abstract static class RemoteInput {
        public abstract String getResultKey();

        public abstract CharSequence getLabel();

        public abstract CharSequence[] getChoices();

        public abstract boolean getAllowFreeFormInput();

        public abstract Bundle getExtras();
    }
}
