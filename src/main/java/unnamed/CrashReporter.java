package unnamed;

import android.content.Context;

/**
 * The app's crash reporting: what is reported before init goes nowhere.
 */
public final class CrashReporter {
    private static CrashReportingKit kit;

    public static void init(Context context, CrashReportingKit reportingKit) {
        kit = reportingKit;
    }

    public static void log(String message) {
        if (kit != null) {
            kit.log(message);
        }
    }

    public static void logException(Throwable throwable) {
        if (kit != null) {
            kit.logException(throwable);
        }
    }
}
