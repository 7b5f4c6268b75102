package unnamed;

public interface RewardedVideoAd {
    boolean isReady();
    void load();
    /**
     * The listener receives the outcome of this show request.
     */
    void show(RewardedVideoListener listener);
}
