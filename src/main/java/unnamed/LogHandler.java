package unnamed;

public final class LogHandler implements ErrorLogger {
    @Override
    public final void logError(String tag, String message) {
        eh.a(message);
    }

    @Override
    public final void logException(Throwable throwable) {
        eh.a(throwable);
    }
}
