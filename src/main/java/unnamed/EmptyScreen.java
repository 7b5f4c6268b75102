/*
 * A screen with no assets whose load check, once handler is set, runs that callback and returns
 * true without calling the base check; with no handler it defers to the base check, and asking it
 * for a screen name throws.
 */
package unnamed;

public final class EmptyScreen extends TilesScreen<EmptyState> {

    public Callback handler;

    public EmptyScreen(PianoTilesGame game) {
        super(game);
    }

    @Override
    protected final Asset[] createAssets() {
        return new Asset[0];
    }

    @Override
    public final String getScreenName() {
        throw new IllegalStateException("empty screen doesn't contain localized strings");
    }

    @Override
    public final boolean onLoadCheck() {
        if (handler != null) {
            handler.run();
            return true;
        }
        return super.onLoadCheck();
    }

    public interface Callback {
        void run();
    }
}
