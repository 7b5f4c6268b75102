// Stand-in for the support library's NotificationCompatBase: what a notification action offers.
package android.support.v4.app;

import android.app.PendingIntent;

public final class NotificationCompatBase {
    private NotificationCompatBase() {
    }

    public abstract static class Action {
        public abstract int getIcon();

        public abstract CharSequence getTitle();

        public abstract PendingIntent getActionIntent();
    }
}
