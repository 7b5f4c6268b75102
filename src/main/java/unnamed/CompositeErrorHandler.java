/*
 * Fans every report out to each wrapped handler in array order, creating a new exception for each
 * handler. When the array is empty, reports are dropped and reportAndReturn still returns its
 * default.
 */
package unnamed;

public final class CompositeErrorHandler implements UnexpectedBehaviourPolicy{
    private ErrorHandler[] handlers;

    public CompositeErrorHandler(ErrorHandler... handlers) {
        this.handlers = handlers;
    }

    @Override
    public final void reportIllegalState(String message) {
        for (ErrorHandler handler : handlers) {
            handler.logException(new IllegalStateException(message));
        }
    }

    @Override
    public final void reportIllegalArgument(String message) {
        for (ErrorHandler handler : handlers) {
            handler.logException(new IllegalArgumentException(message));
        }
    }

    /**
     * Each handler logs the context as an IllegalArgumentException and then an error line naming
     * the default. The default is returned unchanged.
     */
    @Override
    public final <T> T reportAndReturn(String context, T defaultValue) {
        for(ErrorHandler handler : handlers){
            handler.logException(new IllegalArgumentException(context));
            handler.logError("SafeUnexpectedHandler", "returning defaultValue : " + defaultValue);
        }

        return defaultValue;
    }

}
