/*
 * Wraps the ad manager's rewarded video behind RewardedVideoAd. The constructor registers one ad
 * network whose failure and open events go to a shared DelegatingListener. show points that
 * listener at the caller, subscribes to the activity results to learn how the video closed, and
 * then starts the video. Outcomes reach the caller through the delegate, and a new video is
 * requested after each non-empty close status.
 */
package unnamed;

import android.text.TextUtils;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;
import android.app.Activity;
import android.content.Intent;

import com.dradario.android.advt.Advt;
import com.dradario.android.advt.AdvtError;
import com.dradario.android.advt.AdvtListener;
import com.dradario.android.advt.AdvtManager;
import com.dradario.android.advt.fyber.FyberRewardedVideo;

import kotlin.Triple;

public final class RewardedVideoAdapter implements RewardedVideoAd {
    private Activity activity;
    AdvtManager advtManager;
    /**
     * Emits activity results as triples of request code, result code and data intent.
     */
    private Observable<Triple<Integer, Integer, Intent>> resultFlow;
    /**
     * Created once and reused for every show, so only the most recent caller receives events.
     */
    RewardedVideoAdapter.DelegatingListener pendingListener;

    @Override
    public final boolean isReady() {
        return this.advtManager.isRewardedVideoLoaded();
    }

    @Override
    public final void load() {
        advtManager.loadRewardedVideo();
    }

    @Override
    public final void show(final RewardedVideoListener listener) {
        // Set before subscribing and before starting the video, so events raised during show
        // already reach this listener.
        this.pendingListener.delegate = listener;

        // Activity results decide finish, abort or error. Only the video's result (request code
        // 667) with RESULT_OK (-1) and a non-empty ENGAGEMENT_STATUS extra gets through.
        this.resultFlow.first()
        .filter(new Func1() {
            // Only the first result emitted after this call is examined; if that result fails this
            // test, this show call gets nothing through the result path.
            @Override
            public Object call(Object triple) {
                return ((Integer)((Triple)triple).getFirst()).intValue() == 667
                        && ((Integer)((Triple)triple).getSecond()).intValue() == -1;
            }
        })
                .map(new Func1() {
                    @Override
                    public Object call(Object triple) {
                        // Reads the close status that the video activity put in its result data.
                        return ((Intent)((Triple)triple).getThird()).getStringExtra("ENGAGEMENT_STATUS");
                    }
                })
                .filter(new Func1() {
                    @Override
                    public Object call(Object s) {
                        return !TextUtils.isEmpty((String)s);
                    }
                })
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        String event = (String)o;
                        // Other statuses are not forwarded, but they still lead to the reload
                        // below.
                        switch(event) {
                            case "CLOSE_FINISHED":
                                pendingListener.onFinished();
                                break;
                            case "CLOSE_ABORTED":
                                pendingListener.onAborted();
                                break;
                            case "ERROR":
                                pendingListener.onError();
                                break;
                            default:
                                break;
                        }

                        // Prepares the next video so a later show can play without waiting for a
                        // load.
                        advtManager.loadRewardedVideo();
                    }
                });
        // Starts the video from the held activity; its result later arrives on resultFlow.
        this.advtManager.showRewardedVideo(this.activity);
    }

    /**
     * appId becomes the network's publisher id, productToken goes to the network's constructor,
     * and inTestMode turns on the network's test mode.
     */
    public RewardedVideoAdapter(Activity activity, Observable<Triple<Integer, Integer, Intent>> resultFlow, AdvtManager advtManager, String appId, String productToken, boolean inTestMode) {
        this.advtManager = advtManager;
        this.activity = activity;
        this.resultFlow = resultFlow;
        this.pendingListener = new DelegatingListener();

        FyberRewardedVideo fyberNetwork = new FyberRewardedVideo(this.activity, productToken);
        fyberNetwork.setPublisherId(appId);
        fyberNetwork.setDefault(true);
        // Failures and opens arrive here rather than through activity results.
        fyberNetwork.setAdvtListener(new AdvtListener() {
            @Override
            public void onAdFailedToShow(Advt fyberNetwork, AdvtError error) {
                super.onAdFailedToShow(fyberNetwork, error);
                // NO_FILL and NETWORK_ERROR have their own callbacks; any other error counts as a
                // general error.
                if(error == AdvtError.NO_FILL) {
                    pendingListener.onNoFill();
                } else if(error == AdvtError.NETWORK_ERROR) {
                    pendingListener.onNetworkError();
                } else {
                    pendingListener.onError();
                }
            }

            @Override
            public void onAdOpened(Advt network) {
                super.onAdOpened(network);
                if(pendingListener != null) {
                    pendingListener.onOpened();
                }

            }
        });
        if(inTestMode) {
            fyberNetwork.enableTesting();
        }

        // Hands the configured network to the manager, which load, isReady and show then use.
        this.advtManager.setRewardedVideos(fyberNetwork);
    }

    // Forwards to the current listener once, then drops it (except on open).
    static final class DelegatingListener implements RewardedVideoListener {
        /**
         * Null while no show is pending; each one-shot event clears it, so later duplicates are
         * dropped.
         */
        RewardedVideoListener delegate;

        @Override
        public final void onFinished() {
            if (this.delegate != null) {
                this.delegate.onFinished();
                this.delegate = null;
            }

        }

        @Override
        public final void onAborted() {
            if(this.delegate != null) {
                this.delegate.onAborted();
                this.delegate = null;
            }

        }

        @Override
        public final void onError() {
            if(this.delegate != null) {
                this.delegate.onError();
                this.delegate = null;
            }

        }

        @Override
        public final void onNoFill() {
            if(this.delegate != null) {
                this.delegate.onNoFill();
                this.delegate = null;
            }

        }

        /**
         * Keeps the delegate because the close status still has to arrive after the video opens.
         */
        @Override
        public final void onOpened() {
            if(this.delegate != null) {
                this.delegate.onOpened();
            }

        }

        @Override
        public final void onNetworkError() {
            if(this.delegate != null) {
                this.delegate.onNetworkError();
                this.delegate = null;
            }

        }
    }

}
