package unnamed;

import android.util.Log;

/**
 * Writes crash-report lines and caught exceptions to the log (no outside crash-reporting SDK).
 */
public class CrashReportingKit {
    private static final String TAG = "CrashReporter";

    public void log(String message) {
        Log.i(TAG, message);
    }

    public void logException(Throwable throwable) {
        Log.e(TAG, "caught exception", throwable);
    }
}
