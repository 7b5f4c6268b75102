package unnamed;

/**
 * What the player sees while a rewarded video is requested: a spinner that a tap can cancel, and messages.
 */
public interface Overlay {
    void showSpinner();
    void hideSpinner();
    void showUnavailable();
    void showConnectionError();
    void setRetryListener(Overlay.RetryCallback listener);
    void clearRetryListener();

    interface RetryCallback {
        void onRetry();
    }
}
