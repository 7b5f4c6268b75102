/*
 * Callbacks through which an ad reports lifecycle events, progress, error codes and granted
 * rewards to its listener.
 */
package unnamed;

public interface AdEventListener {
    void onAdStarted();

    void onAdDismissed();

    void onProgress(int progress);

    void onErrorCode(int code);

    void onAdClicked();

    void onAdClosed();

    void onRewardGranted(String name, String amount, String origin);

    void onAdReady(String ID);
}
