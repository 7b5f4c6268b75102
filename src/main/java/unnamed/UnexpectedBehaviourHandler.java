/*
 * A process-wide holder that passes all three reports on to a wrapped policy. getInstance creates
 * a default on first use when nothing was assigned: it logs a reminder and wraps a
 * CompositeErrorHandler around one LogErrorHandler.
 */
package unnamed;

import com.badlogic.gdx.Gdx;

public final class UnexpectedBehaviourHandler implements UnexpectedBehaviourPolicy {
    /**
     * Assigning this public field directly replaces the handler that getInstance returns.
     */
    public static UnexpectedBehaviourHandler instance;

    public static UnexpectedBehaviourHandler getInstance() {
        if (instance == null) {
            Gdx.app.log("UnexpectedBehaviours", "seems you forgot init unexpected behaviours");
            instance = new UnexpectedBehaviourHandler(new CompositeErrorHandler(
                    new LogErrorHandler()
            ));
        }
        return instance;
    }

    private UnexpectedBehaviourPolicy handler;

    public UnexpectedBehaviourHandler(UnexpectedBehaviourPolicy unexpectedHandler) {
        this.handler = unexpectedHandler;
    }

    @Override
    public final void reportIllegalState(String message) {
        handler.reportIllegalState(message);
    }

    @Override
    public final void reportIllegalArgument(String message) {
        handler.reportIllegalArgument(message);
    }

    @Override
    public final <T> T reportAndReturn(String context, T defaultValue) {
        return handler.reportAndReturn(context, defaultValue);
    }
}
