/*
 * A sink for error reports: either a tagged message or a throwable.
 */
package unnamed;

public interface ErrorHandler {
    void logError(String tag, String message);
    void logException(Throwable e);
}
