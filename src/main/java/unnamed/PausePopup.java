/*
 * The popup lets a paused game resume, replay or leave. The constructor stores the font, particle
 * asset, listener and mode, then prepares a fade overlay sized to the current stage. Most actors
 * are made lazily and reused across builds, but the exit button is rebuilt each time so its label
 * and behaviour can follow rewardMode. Clicks go either to the PauseListener or to game.route,
 * chosen by the jukebox and rewardMode flags.
 */
package unnamed;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dradario.tiles.router.TilesRouter;
import com.dradario.tiles.ui.actor.button.TextualButtonWithImage;

/**
 * Pause popup with replay, continue and exit buttons over a fading overlay. build creates the
 * actors, updateLayout positions them and addRootActors attaches them, and they must run in that
 * order.
 */
public class PausePopup extends BaseGroup {
    protected final ParticleEffectAsset regions;
    protected final PauseListener listener;
    protected Image background;
    protected Image title;
    protected PulsingGiftIcon pauseLight;
    protected Label titleLabel;
    protected ActorButton replayButton;
    protected ActorButton continueButton;
    protected ActorButton exitButton;
    protected FadeOverlay fadeOverlay;
    /**
     * When true, the exit button becomes a "get rewards" button that calls onRewards, unless
     * jukebox mode is on, which ExitListener checks first.
     */
    protected boolean rewardMode;
    protected float popupWidth;
    protected float popupHeight;
    /**
     * Fixed at construction; in jukebox mode the replay button shows no price and its click calls
     * onSongsList.
     */
    protected final boolean jukebox;
    protected Label.LabelStyle labelStyle;
    protected final FontAsset context;
    /**
     * Read once from context.parameter.size and passed as the size argument to label fitting and
     * to every button config.
     */
    protected int itemCount;

    public PausePopup(FontAsset context, ParticleEffectAsset regions, PauseListener listener, TextProvider localizationManager,
                      boolean isJukebox) {
        super(localizationManager);
        this.context = context;
        this.regions = regions;
        this.listener = listener;
        this.jukebox = isJukebox;
        labelStyle = new Label.LabelStyle(context.font, Color.WHITE);
        itemCount = context.parameter.size;
        // This runs before any subclass constructor body, so an overriding initFade must not rely
        // on subclass fields.
        initFade();
    }

    /**
     * The buttons exist only after buildScene has run, so these setters must be called after a
     * build.
     */
    public final void setExitButtonVisible(boolean value) {
        exitButton.setVisible(value);
    }

    public final void setReplayButtonVisible(boolean value) {
        replayButton.setVisible(value);
    }

    /**
     * Reruns the whole build, layout and attach sequence. Actors that already exist are reused,
     * while the exit button is replaced to suit the new mode.
     */
    public final void setRewards(boolean rewards) {
        rewardMode = rewards;
        buildScene();
        updateLayout();
        addRootActors();
    }

    @Override
    public void buildScene() {
        fadeOverlay.createOverlay();
        if (background == null) {
            background = new Image(atlas.findRegion("popup_bg"));
        }
        // The popup width always follows the background image's natural width, read again on every
        // build.
        popupWidth = background.getWidth();
        createTitle();
        if (pauseLight == null) {
            pauseLight = new PulsingGiftIcon(atlas.findRegion("light_pause"), regions);
        }
        if (titleLabel == null) {
            titleLabel = new Label(model.localize("tiles_game_pause"), labelStyle);
            // The title label may take at most 35% of the title's width; for example, a title 400
            // wide gives a bound of 140.
            float bound = title.getWidth() * 0.35f;
            ActorUtils.fitLabelScale(titleLabel, 60, itemCount, bound);
            ActorUtils.resizeToPref(titleLabel);
        }
        TextureRegion overlay = getReplayRegion();
        if (replayButton == null) {
            final TextureAtlas.AtlasRegion base = atlas.findRegion("button_blue");
            final Label label = new Label(model.localize("tiles_game_replay"), labelStyle);
            if (jukebox) {
                replayButton = createButton(base, label, overlay);
            } else {
                // Outside the jukebox a replay costs crystals, so the button shows the price
                final TextureRegion crystal = atlas.findRegion("crystal");
                // The replay price is read from GameConfig only when the button is first created.
                final Label labelWithPrice = new Label("" + GameConfig.getInstance().priceFeature.getReplayHard(), labelStyle);
                LabelledButtonBuilder builder =
                        new LabelledButtonBuilder(base, label, crystal, labelWithPrice).withHardCost(itemCount);
                replayButton = new LabelledImageButton(builder);
            }
            replayButton.addListener(new ReplayListener());
        }
        createContinueButton(getReplayRegion());
        TextureRegion overlay1 = getExitRegion();
        // The old exit button is taken out of the group before a new one replaces it, so a rebuild
        // does not leave it behind as a stray child.
        if (exitButton != null) {
            exitButton.remove();
        }
        String stringId = "tiles_game_exit_level";
        if (jukebox) {
            stringId = "tiles_game_songs_list_pause";
        }

        // Reward mode overrides the jukebox label key, so jukebox plus rewards still gives
        // "tiles_game_get_rewards".
        if (rewardMode) {
            stringId = "tiles_game_get_rewards";
        }

        if (rewardMode) {
            final TextureAtlas.AtlasRegion get_button = atlas.findRegion("get_button");
            final TextureAtlas.AtlasRegion buttonAtlasRegion = atlas.findRegion("button_blue");
            ImageButtonConfig config =
                    new ImageButtonConfig(buttonAtlasRegion, new Label(model.localize(stringId), labelStyle), get_button);
            config.overlay = overlay1;
            config.setImagePosition(TextualButtonWithImage.ImagePosition.RIGHT);
            exitButton = new TextualButtonWithImage<>(config);
        } else {
            exitButton = createButton("button_blue", stringId, overlay1);
        }
        // Each freshly built exit button needs its own listener.
        exitButton.addListener(new ExitListener());
    }

    protected TextureRegion getExitRegion() {
        return atlas.findRegion("tutorial_dark_button");
    }

    private TextureRegion getReplayRegion() {
        return atlas.findRegion("tutorial_dark_button");
    }

    @Override
    public void updateLayout() {
        // Keeps the title's top 0.35 of its height below the popup top; for example, popupHeight
        // 600 and title height 100 give y 465, so the top sits at 565.
        title.setX((popupWidth - title.getWidth()) / 2f);
        title.setY(popupHeight - title.getHeight() * 1.35f);
        pauseLight.setX((popupWidth - pauseLight.getWidth()) / 2f);
        pauseLight.setY(title.getY() + pauseLight.getHeight() * 0.1f);
        // Centres the label in a span 40% of the title width that starts at the popup centre; for
        // example, width 500, title 400 and label 120 give x = 250 + (160 - 120) / 2 = 270.
        float labelX = popupWidth * 0.5f + (title.getWidth() * 0.4f - titleLabel.getWidth()) / 2;
        float labelY = title.getY() + (title.getHeight() * 0.82f - titleLabel.getHeight()) / 2;
        titleLabel.setPosition(labelX, labelY);
        // The buttons stack upward from the exit button, each 1.15 button heights above the last
        // and all centred by the exit button's width; with bH 100 they sit at 60, 175 and 290.
        float centerX = (popupWidth - exitButton.getWidth()) / 2f;
        float bH = exitButton.getHeight();
        float p = 1.15f * bH;
        exitButton.setPosition(centerX, bH * 0.6f);
        continueButton.setPosition(centerX, exitButton.getY() + p);
        replayButton.setPosition(centerX, p + continueButton.getY());
    }

    @Override
    public void addRootActors() {
        // Actors added later draw on top, so the overlay sits behind everything and the label and
        // buttons sit over the background.
        fadeOverlay.addOverlay();
        addActor(pauseLight);
        addActor(title);
        addActor(background);
        addActor(titleLabel);
        addActor(replayButton);
        addActor(continueButton);
        addActor(exitButton);
    }

    /**
     * Fading in waits 0.25s, then reaches full opacity over 0.15s. Fading out starts at once and
     * takes 0.05s.
     */
    public void fadeBackground(boolean isFade) {
        if (isFade) {
            fadeOverlay.fadeTo(0.25f, 1f, 0.15f);
        } else {
            fadeOverlay.fadeTo(0, 0, 0.05f);
        }
    }

    protected void initFade() {
        // The overlay takes the size of the current screen's stage, not the popup's size.
        fadeOverlay = new FadeOverlay(this, new TextureRegionDrawable(atlas.findRegion("black_piece")),
                game.getScreen().getStage().getWidth(),
                game.getScreen().getStage().getHeight());
    }

    protected void createTitle() {
        if (title == null) {
            title = new Image(atlas.findRegion("taitle_pause"));
            // The height is the background's top plus the title's height, leaving room for the
            // title to rise above the background. It is computed only when the title is first
            // created.
            popupHeight = background.getY() + background.getHeight() + title.getHeight();
            setSize(popupWidth, popupHeight);
        }
    }

    /**
     * The overlay region is stored on the config and drawn over the base texture.
     */
    private ActorButton createButton(TextureRegion baseTexture, Label label, TextureRegion tutorial_light_button2) {
        ButtonConfig buttonConfig = new ButtonConfig(baseTexture, label)
                .setFontSize(itemCount);
        buttonConfig.overlay = tutorial_light_button2;
        return new ActorButton<>(buttonConfig);
    }

    protected void createContinueButton(TextureRegion overlay) {
        if (continueButton == null) {
            continueButton = createButton("button_green", "tiles_game_continue", overlay);
            continueButton.addListener(new ContinueListener());
        }
    }

    protected final ActorButton createButton(String region, String textKey, TextureRegion tutorial_light_button) {
        final TextureAtlas.AtlasRegion tutorialLightButton = atlas.findRegion(region);
        final Label label = new Label(model.localize(textKey), labelStyle);
        return createButton(tutorialLightButton, label, tutorial_light_button);
    }

    public interface PauseListener {
        void onReplay();

        void onSongsList();

        void onContinue();

        void onRewards();
    }

    /**
     * In jukebox mode the replay slot reports onSongsList instead of onReplay.
     */
    final class ReplayListener extends ClickListener {
        @Override
        public final void clicked(InputEvent event, float x, float y) {
            if (jukebox) {
                listener.onSongsList();
            } else {
                listener.onReplay();
            }
        }
    }

    /**
     * Jukebox mode always routes to GAME_FINISH_JUKEBOX, whatever rewardMode is. Otherwise reward
     * mode calls onRewards, and anything else routes to the map.
     */
    final class ExitListener extends ClickListener {

        @Override
        public final void clicked(InputEvent event, float x, float y) {
            if (jukebox) {
                game.route(TilesRouter.Action.GAME_FINISH_JUKEBOX);
            } else {
                if (rewardMode) {
                    listener.onRewards();
                } else {
                    game.route(TilesRouter.Action.GAME_OPEN_MAP);
                }
            }
        }
    }

    /**
     * Public, with a protected constructor, so that subclasses such as TutorialPausePopup can
     * create it.
     */
    public final class ContinueListener extends ClickListener {
        protected ContinueListener() {}

        @Override
        public final void clicked(InputEvent event, float x, float y) {
            listener.onContinue();
        }
    }
}
