/*
 * Posted by startResolution after its delay; if still queued then, it reports the stored result
 * through onConnectionFailed, clearing connecting and notifying the failure listener.
 */
package unnamed;

import com.google.android.gms.common.ConnectionResult;

final class TimeoutTask implements Runnable {
    final GoogleApiHelper helper;
    final ConnectionResult result;

    TimeoutTask(GoogleApiHelper googleApiHelper, ConnectionResult connectionResult) {
        helper = googleApiHelper;
        result = connectionResult;
    }

    @Override
    public void run() {
        GdxLog.log("GoogleApiHelper", "run in timeout task");
        helper.onConnectionFailed(result);
    }
}
