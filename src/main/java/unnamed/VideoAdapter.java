package unnamed;

import android.app.Activity;

import com.fyber.ads.videos.mediation.TPNVideoValidationResult;
import com.fyber.utils.FyberLogger;

/**
 * A network's rewarded-video adapter under its MediationAdapter: validate() tells whether a video is
 * available, show() plays it, and the network's events are reported through the notify methods, which
 * record the last one.
 */
public abstract class VideoAdapter<V extends MediationAdapter> {

    protected final V adapter;
    protected TPNVideoValidationResult validationResult;
    protected String lastEvent;

    public VideoAdapter(V adapter) {
        this.adapter = adapter;
    }

    public abstract void validate();

    public abstract void show(Activity activity);

    protected String getTag() {
        return adapter.getName() + "VideoAdapter";
    }

    protected void notifyValidationResult(TPNVideoValidationResult result) {
        validationResult = result;
        FyberLogger.b(getTag(), "validation: " + result);
    }

    protected void notifyVideoStarted() {
        notifyEvent("started");
    }

    protected void notifyVideoFinished() {
        notifyEvent("finished");
    }

    protected void notifyVideoClosed() {
        notifyEvent("closed");
    }

    protected void notifyVideoError() {
        notifyEvent("error");
    }

    private void notifyEvent(String event) {
        lastEvent = event;
        FyberLogger.b(getTag(), "video " + event);
    }
}
