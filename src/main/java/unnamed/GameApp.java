package unnamed;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;

/**
 * libGDX game holding the platform channel, the asset manager and the current screen.
 */
public abstract class GameApp extends Game {

    /**
     * World size, the same as data/world_config.json holds.
     */
    public static final float WIDTH = 720, HEIGHT = 1280;

    public final PlatformApp platform;

    public AssetManager assetManager;

    protected GameApp(PlatformApp platform) {
        this.platform = platform;
    }

    public Screen getCurrentScreen() {
        return screen;
    }

    /**
     * The old screen is hidden, the new one resumed (its assets loaded), shown and sized.
     */
    public void showScreen(Screen screen) {
        if (this.screen != null) this.screen.hide();
        this.screen = screen;
        if (screen != null) {
            screen.resume();
            screen.show();
            screen.resize(com.badlogic.gdx.Gdx.graphics.getWidth(), com.badlogic.gdx.Gdx.graphics.getHeight());
        }
    }

    /**
     * Called before a faded screen change: the current screen drops any touch in progress.
     */
    public void prepareTransition() {
        if (screen instanceof BaseScreen && ((BaseScreen) screen).stage != null) {
            ((BaseScreen) screen).stage.cancelTouchFocus();
        }
    }

    public abstract String getGameId();

    @Override
    public void dispose() {
        super.dispose();
        if (assetManager != null) assetManager.dispose();
    }
}
