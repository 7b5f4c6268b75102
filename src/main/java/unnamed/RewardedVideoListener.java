package unnamed;

/**
 * Outcome of one rewarded-video show request.
 */
public interface RewardedVideoListener {
    void onFinished();
    void onAborted();
    void onError();
    void onNoFill();
    void onOpened();
    void onNetworkError();
}
