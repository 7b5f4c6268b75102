// Stand-in for the support library's NotificationBuilderWithBuilderAccessor: hands out the framework Notification.Builder.
package android.support.v4.app;

import android.app.Notification;

public interface NotificationBuilderWithBuilderAccessor {
    Notification.Builder getBuilder();
}
