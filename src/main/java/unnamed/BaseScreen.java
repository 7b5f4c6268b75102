package unnamed;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * Screen base: resume loads the assets from createAssets and builds the stage on the viewport
 * (onStageReady once per stage), show enters the screen (onEnter), pause releases stage and assets.
 * The back key goes to handleBack from the stage's own keyDown, so a pause that drops the root's
 * listeners keeps it. Input is handed to getInputProcessor() by whoever ends the transition (the
 * fade's end action); a resume after a release enters the screen again and hands input over itself.
 */
public abstract class BaseScreen<G extends GameApp, V extends Viewport> implements Screen {

    protected final G game;

    protected final V viewport;

    protected final AssetManager assetManager;

    protected Stage stage;

    protected AtlasAsset atlas;

    protected TextureAsset backgroundAsset;

    protected Asset[] assets;

    /**
     * Full-stage actor under the scene, for gestures on the empty background.
     */
    protected Actor touchArea;

    private boolean released;

    public BaseScreen(G game, V viewport) {
        this.game = game;
        this.viewport = viewport;
        this.assetManager = game.assetManager;
    }

    public final G getGameBase() {
        return game;
    }

    public final Stage getStage() {
        return stage;
    }

    public InputProcessor getInputProcessor() {
        return stage;
    }

    /**
     * The assets to load before the stage is built.
     */
    protected abstract Asset[] createAssets();

    protected void loadAssets(Asset[] assets) {
        for (Asset asset : assets) asset.load();
        assetManager.finishLoading();
        for (Asset asset : assets) asset.configure();
    }

    protected void unloadAssets(Asset[] assets) {
        for (Asset asset : assets) asset.dispose();
    }

    protected void clearAssets() {
        assets = null;
    }

    public void onStageReady(Stage stage) {
    }

    /**
     * First entry hook; TilesScreen runs it before building the view.
     */
    public void onShowInit() {
    }

    /**
     * Runs on every show, after the stage is ready.
     */
    public void onEnter() {
    }

    /**
     * Back key; true when handled.
     */
    protected boolean handleBack() {
        return false;
    }

    @Override
    public void resume() {
        if (assets == null) {
            assets = createAssets();
            loadAssets(assets);
        }
        if (stage == null) {
            stage = new Stage(viewport) {
                @Override
                public boolean keyDown(int keycode) {
                    return super.keyDown(keycode) || keycode == Input.Keys.BACK && handleBack();
                }
            };
            touchArea = new Actor();
            touchArea.setSize(viewport.getWorldWidth(), viewport.getWorldHeight());
            stage.addActor(touchArea);
            onStageReady(stage);
            if (released) {
                released = false;
                show();
                Gdx.input.setInputProcessor(getInputProcessor());
            }
        }
    }

    @Override
    public void show() {
        onEnter();
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (stage != null) {
            stage.act(delta);
            stage.draw();
        }
    }

    @Override
    public void resize(int width, int height) {
        viewport.update(width, height, true);
    }

    @Override
    public void pause() {
        release();
    }

    private void release() {
        if (stage != null) {
            stage.dispose();
            stage = null;
            released = true;
        }
        if (assets != null) {
            unloadAssets(assets);
            clearAssets();
        }
    }

    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
        release();
    }
}
