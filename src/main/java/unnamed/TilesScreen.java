/*
 * Base class for the game's portrait screens. On top of BaseScreen it adds world-sized dimensions,
 * a player profile, a top bar, platform-message localization and a list of disposables. On the
 * first onEnter it runs onShowInit and then initView, whose fixed order is createLayout,
 * buildScene, updateLayout, addRootActors and last the top bar, so the bar draws above the scene.
 * retainOnPause decides whether the base pause runs on pause or only in dispose, and whether the
 * scene is rebuilt on each re-entry. Back presses go through onLoadCheck while customLoad is true.
 */
package unnamed;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.dradario.tiles.currency.CurrencyManager;

import java.util.ArrayList;
import java.util.List;

public abstract class TilesScreen<T extends ScreenState> extends BaseScreen<PianoTilesGame, PortraitViewport>
        implements DataScreen<T>, TextProvider, Lifecycle {

    private void logState(String message) {
        String name = getClass().getName();
        Gdx.app.log(name, message);
    }

    @Override
    public final void setData(T data) {
        logState("setting state : " + data);
        this.state = data;
    }

    @Override
    public final T getState2() {
        logState("getting state : " + this.state);
        return this.state;
    }

    private T state;
    /**
     * When false, the base pause is deferred to dispose, and the background and scene are built
     * only on the first entry.
     */
    private final boolean retainOnPause;

    public boolean customLoad = true;

    @Override
    protected final boolean handleBack() {
        // Subclasses override onLoadCheck to run their own work before leaving. The default just
        // performs the base back handling.
        return customLoad ? onLoadCheck() : super.handleBack();
    }

    public boolean onLoadCheck() {
        return super.handleBack();
    }

    protected boolean initialized;

    protected Color clearColor = new Color(Color.BLACK);

    protected List<Disposable> disposables = new ArrayList<Disposable>();

    protected FontAsset font;

    protected FontAsset bodyFont;

    protected float topInset;

    protected BarsPanel layout;

    protected float screenHeight;

    protected Image background;

    protected float screenWidth;

    protected PlayerProfile settings;

    protected BitmapFontAsset bitmapFont;

    public TilesScreen(PianoTilesGame game, boolean retainOnPause) {
        super(game, new PortraitViewport(GameConfig.getInstance().worldWidth, GameConfig.getInstance().worldHeight));

        final GameConfig config = GameConfig.getInstance();
        this.screenHeight = config.worldHeight;
        this.screenWidth = config.worldWidth;
        this.settings = new PlayerProfile();
        this.retainOnPause = retainOnPause;

        // Any screen other than the store and gameplay screens, while unlimited energy is active,
        // passes 3 to the progress service's onEnergyChanged when it is constructed.
        if (!(this instanceof StoreScreen) && !(this instanceof TilesGameScreen) && settings
                .isUnlimitedEnergyActive()) {
            getGameBase().services.getProgress().onEnergyChanged(3);
        }
    }

    public TilesScreen(PianoTilesGame game) {
        this(game, true);
    }

    @Override
    public void show() {
        // topInset must be read before super.show, because the layout code run from there
        // positions actors with it.
        topInset = viewport.getYOffset();
        super.show();
    }

    @Override
    public void onStageReady(Stage stage) {
        // The background is centred on the world size and added first, so it draws beneath every
        // later actor.
        if ((retainOnPause || !initialized) && backgroundAsset != null) {
            background = new Image(backgroundAsset.get());
            background.setPosition(screenWidth / 2 - background.getWidth() / 2,
                    screenHeight / 2 - background.getHeight() / 2);
            addActor2(background);
        }
    }

    @Override
    public void onEnter() {
        if (!initialized) {
            onShowInit();
            initView();
            initialized = true;
        } else {
            if (retainOnPause) {
                initView();
            }
            super.onEnter();
        }
    }

    public void initView() {
        layout = createLayout();
        buildScene();
        updateLayout();
        addRootActors();
        if(layout != null) addActor2(layout);
        // Requests a garbage collection after the rebuild. The call is only a hint to the runtime.
        System.gc();
    }

    /**
     * Rebuilds the top bar, e.g. after a promo purchase changed what it shows.
     */
    public void refresh() {
        // The old bar is removed before the new one is created, so only one bar stays on the
        // stage.
        if (layout != null) layout.remove();
        layout = createLayout();
        if (layout != null) addActor2(layout);
    }

    public final PianoTilesGame getGame() {
        return getGameBase();
    }

    public final float getScreenWidth() {
        return screenWidth;
    }

    public final float getScreenHeight() {
        return screenHeight;
    }

    public BarsPanel createLayout() {
        return BarsPanel.builder(getGameBase(), topInset).build();
    }

    @Override
    public void buildScene() {
    }

    @Override
    public void updateLayout() {
    }

    @Override
    public void addRootActors() {
    }

    protected final void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public final BarsPanel getTopBar() {
        return layout;
    }

    public final void addScreenAction(Action action) {
        // Does nothing while stage is null, as addActor2 and clearActions2 also do.
        if (stage != null) stage.addAction(action);
    }

    @Override
    public void pause() {
        // The profile cache is saved on every pause, whatever retainOnPause says.
        if (retainOnPause) super.pause();
        settings.saveCache();
    }

    protected final CurrencyManager getCurrencyManager() {
        return getGameBase().services.getCurrencyManager();
    }

    protected final void addActor2(Actor actor) {
        if (stage != null) stage.addActor(actor);
    }

    @Override
    protected final void loadAssets(Asset[] assets) {
        super.loadAssets(assets);
    }

    @Override
    protected final void unloadAssets(Asset[] assets) {
        super.unloadAssets(assets);
    }

    @Override
    public void dispose() {
        // Pairs with pause: a screen that skipped the base pause runs it here before the base
        // dispose. Registered disposables are released afterwards and the list is emptied.
        if (!retainOnPause) super.pause();
        super.dispose();
        for (Disposable disposable : disposables) {
            disposable.dispose();
        }
        disposables.clear();
        System.gc();
    }

    public static String getDigits() {
        return "0123456789";
    }

    public final String getClockChars() {
        return getDigits() + ":";
    }

    protected static Asset[] toArray(Array<Asset> array) {
        Asset[] result = new Asset[array.size];
        for (int i = 0; i < array.size; i++) {
            result[i] = array.get(i);
        }
        return result;
    }

    protected final void clearActions2() {
        if (stage != null) stage.getRoot().clearActions();
    }

    public final TextureAtlas getAtlas() {
        return atlas.get();
    }

    @Override
    public final String localize(String key) {
        NotificationBuilder builder = new NotificationBuilder()
                .withString(key);

        // Both string lookups wrap the key in a NotificationBuilder, send it through
        // game.platform.handleMessage and read the text from the builder returned. Only the
        // message code differs between them.
        NotificationBuilder s = game.platform.handleMessage(28918, builder);

        return s.getString();
    }

    public final String getRemoteString(String key){
        NotificationBuilder builder = new NotificationBuilder()
                .withString(key);

        NotificationBuilder s = game.platform.handleMessage(28917, builder);

        return s.getString();
    }

    public final String getLocalizedTitle() {
        // The title is fetched as a remote string keyed by getScreenName, for example "store" on
        // the store screen.
        return getRemoteString(getScreenName());
    }

    public final String prefixKey(String key) {
        String name = getScreenName();
        // Example: screen "store" with key "title" gives "tiles_store_title". An empty screen name
        // gives "tiles_title".
        final String separator = !name.isEmpty() ? "tiles_" + name : "tiles";
        return separator + "_" + key;
    }

    public float getTopInset() {
        return topInset;
    }

    public static ParticleEffectAsset createParticles(String fileName) {
        // Example: "title_2" gives the path data/particles/particles_title_2, with images taken
        // from gfx/particles.
        return new ParticleEffectAsset("data/particles/particles_" + fileName, "gfx/particles");
    }

    public final void disableTouch() {
        // Unlike addActor2, these two do not check stage for null, so the stage must already
        // exist.
        stage.getRoot().setTouchable(Touchable.disabled);
    }

    public final void enableTouch() {
        stage.getRoot().setTouchable(Touchable.enabled);
    }

}
