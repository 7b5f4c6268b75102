package unnamed;

/**
 * The game's one channel to the platform: a request code and a message bag. Query codes answer
 * with a NotificationBuilder, action codes with null.
 */
public interface PlatformApp {

    NotificationBuilder handleMessage(int requestCode, NotificationBuilder data);
}
