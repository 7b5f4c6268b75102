// Stand-in for the support library's NotificationCompat: a notification action's icon, title and intent.
package android.support.v4.app;

import android.app.PendingIntent;

/**
 * Keeps only icon, title and intent; the support library's Action also builds an extras bundle.
 */
public final class NotificationCompat {
    private NotificationCompat() {
    }

    public static class Action extends NotificationCompatBase.Action {
        public int icon;
        public CharSequence title;
        public PendingIntent actionIntent;

        public Action(int icon, CharSequence title, PendingIntent intent) {
            this.icon = icon;
            this.title = title;
            this.actionIntent = intent;
        }

        @Override
        public int getIcon() {
            return icon;
        }

        @Override
        public CharSequence getTitle() {
            return title;
        }

        @Override
        public PendingIntent getActionIntent() {
            return actionIntent;
        }
    }
}
