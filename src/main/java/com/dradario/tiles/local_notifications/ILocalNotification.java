/*
 * Contract for a scheduled local notification: its trigger time and its type. NotificationType
 * gives each type a fixed id and reads names case-insensitively. Any name that doesn't match, null
 * included, gives EMPTY. The shared EMPTY notification returns time 0 and type EMPTY.
 */
package com.dradario.tiles.local_notifications;

public interface ILocalNotification {
    enum NotificationType {
        DAILY(16654), ENERGY_RESTORED(16655), EMPTY(0);

        public int notificationId;

        NotificationType(int notificationId) {
            this.notificationId = notificationId;
        }

        public static NotificationType fromName(String name) {
            for (NotificationType v : values()) {
                if (v.name().equalsIgnoreCase(name)) return v;
            }
            return EMPTY;
        }


    }

    long getTriggerTime();

    NotificationType getType();

    static final ILocalNotification EMPTY = new ILocalNotification() {
        @Override
        public final long getTriggerTime() {
            return 0L;
        }

        @Override
        public final NotificationType getType() {
            return NotificationType.EMPTY;
        }


    };

}
