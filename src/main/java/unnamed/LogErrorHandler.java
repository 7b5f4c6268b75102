package unnamed;

import com.badlogic.gdx.Gdx;

public final class LogErrorHandler implements ErrorHandler {

    @Override
    public final void logError(final String tag, final String message) {
        Gdx.app.error(tag, message);
    }

    @Override
    public final void logException(final Throwable e) {
        // getStackTrace returns the trace recorded where e was created, so the tag and logged
        // trace point there.
        final StackTraceElement[] stackTraceElements = e.getStackTrace();
        final String tag = stackTraceElements[0].getClassName() + "." + stackTraceElements[0].getMethodName() + ":" + stackTraceElements[0].getLineNumber();
        Gdx.app.error(tag, "caught exception", e);
    }


}
