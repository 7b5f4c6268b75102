/*
 * Runs Chartboost rewarded videos at the location "fyber_rewarded_video". The constructor turns on
 * video prefetching and requests a cache. validate and show both check hasRewardedVideo first. The
 * delegate in ChartboostAdapter drives the callbacks and sets the public clicked flag, which
 * changes how a close is reported.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Chartboost;
import com.fyber.ads.videos.mediation.TPNVideoValidationResult;

public class ChartboostVideoAdapter extends VideoAdapter<ChartboostAdapter>
{
    private static final String LOG_TAG = ChartboostVideoAdapter.class.getSimpleName();
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written by the delegate on a click and reset in onClosed, so it affects only the close that
     * follows the click.
     */
    public boolean clicked = false;

    public ChartboostVideoAdapter(ChartboostAdapter mediationAdapter)
    {
        super(mediationAdapter);
        Chartboost.setShouldPrefetchVideoContent(true);
        Chartboost.cacheRewardedVideo("fyber_rewarded_video");
    }

    public static void cacheRewardedVideo()
    {
        Chartboost.cacheRewardedVideo("fyber_rewarded_video");
    }

    @Override
    public final void validate()
    {
        if (Chartboost.hasRewardedVideo("fyber_rewarded_video"))
            notifyValidationResult(TPNVideoValidationResult.Success);
        else
        {
            notifyValidationResult(TPNVideoValidationResult.NoVideoAvailable);
            // A failed check also requests a new cache, so a later validate may succeed.
            Chartboost.cacheRewardedVideo("fyber_rewarded_video");
        }
    }

    @Override
    public final void show(Activity activity)
    {
        // When nothing is cached, show reports a video error instead of displaying.
        if (Chartboost.hasRewardedVideo("fyber_rewarded_video"))
            Chartboost.showRewardedVideo("fyber_rewarded_video");
        else
            notifyVideoError();
    }

    final public void onWillDisplay()
    {
        notifyVideoStarted();
    }

    final public void onLoadFailed()
    {
        notifyValidationResult(TPNVideoValidationResult.NoVideoAvailable);
    }

    final public void onClosed()
    {
        // A clicked video counts as finished. Example: click, then close, reports finished at once
        // and the close 1000 ms later on the main thread. Without a click only the close is
        // reported.
        if (clicked)
        {
            clicked = false;
            notifyVideoFinished();
            mainHandler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    notifyVideoClosed();
                }
            }, 1000);
        }
        else
        {
            notifyVideoClosed();
        }
    }

    final public void onCompleted()
    {
        // A completion followed by a click can report a finish twice, once here and once in
        // onClosed.
        notifyVideoFinished();
    }
}
