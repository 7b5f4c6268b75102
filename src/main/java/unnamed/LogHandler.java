/*
 * Forwards errors and exceptions to CrashReporter; logError drops the tag and sends only the
 * message.
 */
package unnamed;

public final class LogHandler implements ErrorHandler {
    @Override
    public final void logError(String tag, String message) {
        CrashReporter.log(message);
    }

    @Override
    public final void logException(Throwable throwable) {
        CrashReporter.logException(throwable);
    }
}
