/*
 * Lets the player pick an instrument and a difficulty for the song whose index arrives in the
 * IntState, plays a MIDI preview, and starts the game. selectSong and setDifficulty both feed
 * refreshMusic, which replaces the running playbackSession only when both a song and a difficulty
 * are set; hide stops the preview. initView runs buildScene, updateLayout and addRootActors in
 * that order, because layout needs the built actors and the root pass adds the buttons that
 * updateLayout creates. When the state is not valid, only the first instrument and first
 * difficulty stay usable and an unlock-all button appears.
 */
package unnamed;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.dradario.tiles.model.states.screens.GameScreenState;
import com.dradario.tiles.router.TilesRouter;

import java.util.HashSet;

public class JukeboxSettingsScreen extends TilesScreen<IntState> implements StartScreenProvider<GameScreenState> {

    private ParticleEffectAsset songTitle;
    private ParticleEffectAsset difficultyTitle;
    private ParticleEffectAsset instrumentTitle;
    private Label.LabelStyle labelStyle;
    private Group startGroup;
    private Group bottomGroup;
    private Group unlockAllGroup;
    private PressableImage backButton;
    private ResultBanner instrumentHeader;
    private ResultBanner difficultyHeader;
    private float layoutScale;

    private Group instrumentGroup;
    private ItemInfo selectedSong;

    /**
     * Starts non-null, so the first selectSong call in buildScene already starts a preview. 13, 14
     * and 15 are the values that refreshMusic maps to the easy, medium and hard MIDI files.
     */
    private Integer difficulty = 13;
    /**
     * Rebuilt on every updateLayout call. DifficultyClickListener reads it to clear every overlay
     * before lighting one.
     */
    Array<OverlayedButton> difficultyButtons;
    /**
     * The running preview, or null when none is playing.
     */
    private MidiPlayback.Session playbackSession = null;

    @Override
    public final GameScreenState resolve(Class state) {
        GameScreenState gameScreenState = new GameScreenState();
        gameScreenState.setTutorialStep(getState2().value);
        gameScreenState.isPaused = true;
        gameScreenState.maxEnergy = difficulty;
        return gameScreenState;
    }

    public JukeboxSettingsScreen(PianoTilesGame game) {
        super(game);
    }

    @Override
    protected final Asset[] createAssets() {
        AssetManager assetManager1 = game.assetManager;
        // The glyph set is the localized title plus the clock characters, so labels drawn with
        // bodyFont are limited to those characters.
        FontAsset.Builder.FontOptions fontParams = FontAsset.builder("OfficinaSansBlackC").options()
                .addCharacters(getLocalizedTitle() + getClockChars());
        fontParams.size = 40;
        bodyFont = fontParams.buildFont();
        // songTitle and difficultyTitle come from two separate calls with the same name, one per
        // header.
        songTitle = createParticles("title_3");
        difficultyTitle = createParticles("title_3");
        instrumentTitle = createParticles("instrument");
        atlas = new AtlasAsset(assetManager1, "jukebox_settings_screen/jukebox_settings_screen");
        backgroundAsset = new TextureAsset(assetManager1, "background/background");
        return new Asset[]{atlas, backgroundAsset, bodyFont, songTitle, difficultyTitle, instrumentTitle};
    }

    @Override
    public final void initView() {
        layout = createLayout();
        if (layout != null) {
            addActor2(layout);
        }
        buildScene();
        updateLayout();
        addRootActors();
    }

    @Override
    public final BarsPanel createLayout() {
        BarsPanel.Builder builder = BarsPanel.builder(getGame(), topInset);
        builder.action = TilesRouter.Action.TOP_BAR_ON_JUKEBOX_SETTINGS_CLICKED;
        BarsPanel build = builder.build();
        build.hideEnergy(false);
        return build;
    }

    @Override
    public final void onStageReady(Stage stage) {
        super.onStageReady(stage);
        // Resets the difficulty to 13 whenever the stage is ready. If a song is already selected,
        // this restarts the preview without an announcement.
        setDifficulty(13);
        // Scale for the headers, the instrument grid and the bottom group. For topInset 96 and
        // screenHeight 1920 it is 1 - 0.05 = 0.95, shrinking them by the share of height the inset
        // takes.
        layoutScale = 1 - topInset / screenHeight;
    }

    private void setDifficulty(int diff) {
        difficulty = diff;
        // Passes false, so a difficulty change replays the preview without the platform message
        // that a song change sends.
        refreshMusic(false);
    }

    private void selectSong(ItemInfo songName) {
        selectedSong = songName;
        refreshMusic(true);
    }

    private void refreshMusic(boolean announce) {
        // Does nothing until both a song and a difficulty exist. Stopping first keeps at most one
        // session from this screen playing.
        if (selectedSong != null && difficulty != null) {
            stopPlayback();

            if (announce) {
                // Only a song change notifies the platform, with the selected item's count as the
                // value.
                game.platform.handleMessage(28793, new NotificationBuilder()
                        .withValue(selectedSong.count));
            }

            AppServices services = game.services;
            ResourceFactory r = services.getSettings();
            final String songResource;
            switch (difficulty) {
                case 13:
                    songResource = "Easy.mid";
                    break;
                case 14:
                    songResource = "Medium.mid";
                    break;
                case 15:
                    songResource = "Hard.mid";
                    break;
                // Any other value is reported and falls back to the medium file, so playback still
                // starts.
                default:
                    songResource = UnexpectedBehaviourHandler.getInstance()
                            .reportAndReturn("illegal difficulty: " + difficulty, "Medium.mid");
                    break;
            }

            // Stored in the field before start, so a later stopPlayback can reach this session.
            playbackSession = MidiPlayback.create(services, r.createResource(songResource));
            playbackSession.start();
        }
    }

    private void stopPlayback() {
        if (playbackSession != null) {
            MidiPlayback.Session currPlayback = playbackSession;
            // Cleared before the stop calls, so the field is already null while the old session
            // shuts down.
            playbackSession = null;
            currPlayback.player.stop();
            currPlayback.player.finished.poll();
            // Iterates over a copy, so the loop does not depend on pendingNotes staying unchanged
            // while cancel runs on each entry.
            HashSet<Integer> pendingNotesCopy = new HashSet<Integer>(currPlayback.pendingNotes);
            for (Integer jobTimeout : pendingNotesCopy) {
                currPlayback.cancel(jobTimeout, 0);
            }
        }
    }

    /**
     * Every way off this screen hides it, so the preview stops there.
     */
    @Override
    public void hide() {
        stopPlayback();
        super.hide();
    }

    @Override
    public final void updateLayout() {
        instrumentHeader.setX(((screenWidth - instrumentHeader.getWidth()) / 2));
        instrumentHeader.setY(getTopBar().getY() - (instrumentHeader.getHeight() * 0.6f));
        // gap is 5% of the header height. With height 200 and layoutScale 0.95, y + 200 × 0.05 -
        // 10 puts the grid's top exactly at the header's y.
        float gap = 0.05f * instrumentHeader.getHeight();
        float instrumentHeaderY = instrumentHeader.getY() + instrumentHeader.getHeight()
                * (1 - layoutScale) - gap;
        instrumentGroup.setX((screenWidth - instrumentGroup.getWidth()) / 2);
        instrumentGroup.setY(instrumentHeaderY - instrumentGroup.getHeight());

        // With the grid's origin at its top, its scaled bottom edge lies at y + height × (1 -
        // layoutScale). The difficulty header hangs 60% of its height below that point.
        float instumentGroupY = instrumentGroup.getY() + instrumentGroup.getHeight() * (1 - layoutScale);
        difficultyHeader.setX((screenWidth - difficultyHeader.getWidth()) / 2);
        difficultyHeader.setY(instumentGroupY - (difficultyHeader.getHeight() * 0.6f));

        // New buttons and a new array are created on every call, so addRootActors must follow
        // updateLayout to add the current set.
        difficultyButtons = new Array<OverlayedButton>();
        String[] diffNames = { "easy", "medium", "hard" };
        for (int i = 0; i < 3; i++) {
            Label label = new Label(localize(prefixKey(diffNames[i])), labelStyle);
            OverlayedButtonData data = new OverlayedButtonData(atlas.findRegion("button_" + diffNames[i]), label,
                    atlas.findRegion("button_light"));
            switch (i) {
                case 0:
                    data.soundName = "difficult_eazy";
                    break;
                case 1:
                    data.soundName = "difficult_medium";
                    break;
                case 2:
                    data.soundName = "difficult_hard";
                    break;
                default:
                    data.soundName = UnexpectedBehaviourHandler.getInstance()
                            .reportAndReturn("invalid diffNumber : " + i, "difficult_eazy");
                    break;
            }
            final OverlayedButton difficultyButton = new OverlayedButton(data);
            // Centers button i on a quarter line of the screen: for screenWidth 1080 the centers
            // are 270, 540 and 810. Vertically it sits 1.2 button heights below header.y + header
            // height × (1 - layoutScale).
            difficultyButton.setPosition(((screenWidth / 4f) * (i + 1)) - (difficultyButton.getWidth() * 0.5f),
                    difficultyHeader.getY() + difficultyHeader.getHeight() * (1 - layoutScale)
                            - (difficultyButton.getHeight() * 1.2f));
            // Only the first button, which matches the initial difficulty 13, starts with its
            // overlay shown.
            difficultyButton.setOverlayVisible(i == 0);
            difficultyButtons.add(difficultyButton);

            // The divider line is centered on the first button's row. The other two buttons are
            // grayed and made untouchable when the state is not valid.
            if (i == 0) {
                Image line = new Image(atlas.findRegion("line"));
                line.setPosition((screenWidth - line.getWidth()) * 0.5f,
                        difficultyButton.getY() + ((difficultyButton.getHeight()) - line.getHeight()) * 0.5f);
                addActor2(line);
            } else if (!getState2().isValid()) {
                difficultyButton.background.setColor(Color.GRAY);
                ((OverlayedButtonData) difficultyButton.getConfig()).label.setColor(Color.LIGHT_GRAY);
                difficultyButton.setTouchable(Touchable.disabled);
            }
            // The listener's switch maps index i to 13, 14 or 15.
            difficultyButton.addListener(new DifficultyClickListener(this, i, difficultyButton));
        }
        // panelTop is the first button's y measured from topInset.
        float panelTop = difficultyButtons.first().getY() - topInset;
        unlockAllGroup.setX(((screenWidth - unlockAllGroup.getWidth()) / 2));
        // Puts the unlock button at the top of bottomGroup, which is 2.1 start-button heights tall
        // in that case; startGroup gets only an x here.
        unlockAllGroup.setY((bottomGroup.getHeight() - unlockAllGroup.getHeight()));

        startGroup.setX(unlockAllGroup.getX());

        // Example: with button y 800, topInset 100 and group height 200, panelTop is 700 and y =
        // (700 - 200) × 0.7 + 100 = 450.
        bottomGroup.setY((panelTop - bottomGroup.getHeight()) * 0.7f + topInset);

        // Insets the back button by 10% of its own size from the left edge and past topInset.
        backButton.setPosition(backButton.getWidth() * 0.1f, topInset + backButton.getHeight() * 0.1f);
    }

    @Override
    public final void addRootActors() {
        for (int i = 0; i < difficultyButtons.size; i++) {
            addActor2(difficultyButtons.get(i));
        }
        // The unlock button goes into the bottom group only when the state is not valid;
        // buildScene already sized bottomGroup to fit it.
        if (!getState2().isValid()) {
            bottomGroup.addActor(unlockAllGroup);
        }
        addActor2(difficultyHeader);
        addActor2(instrumentHeader);
        addActor2(instrumentGroup);
        addActor2(backButton);
        addActor2(bottomGroup);
        bottomGroup.addActor(startGroup);
        startGroup.addListener(new ClickListener() {
            @Override
            public final void clicked(InputEvent event, float x, float y) {
                getGame().route(TilesRouter.Action.JUKEBOX_SETTINGS_START_GAME);
            }
        });
        backButton.addListener(new ClickListener() {
            @Override
            public final void clicked(InputEvent event, float x, float y) {
                getGame().goBack();
            }
        });
    }

    @Override
    public final void buildScene() {
        // The header color is a packed RGBA8888 value.
        Label.LabelStyle headerStyle = new Label.LabelStyle(bodyFont.font, new Color(0xdf5026ff));
        labelStyle = new Label.LabelStyle(bodyFont.font, Color.WHITE);

        TextureRegion back = new TextureRegion(atlas.findRegion("back_light"));
        TextureRegion interfaceElement = new TextureRegion(atlas.findRegion("interface_element"));
        int fontSize = bodyFont.parameter.size;

        Label inscription = new Label(localize("tiles_jukebox_settings_choose_instrument"), headerStyle);
        ActorUtils.setLabelScale(inscription, 40, fontSize);
        instrumentHeader = new ResultBanner(new PulsingGiftIcon(back, songTitle), interfaceElement, inscription, false);

        instrumentGroup = new Group();
        instrumentGroup.setTouchable(Touchable.childrenOnly);

        InstrumentRepository instrumentRepository = InstrumentRepository.getInstance();
        Array<ItemInfo> instruments = instrumentRepository.instruments;
        int cols = 3;
        // Integer division: with 10 instruments there are 3 per column, and only cols ×
        // iconsInColumn = 9 are placed. index walks the list column by column.
        final int iconsInColumn = instruments.size / cols;
        int index = 0;

        TextureRegionDrawable blackBase = new TextureRegionDrawable(atlas.findRegion("black_base"));
        TextureRegionDrawable base = new TextureRegionDrawable(atlas.findRegion("base_white_light"));
        // Shared by every icon listener, so a touch can deselect all icons before selecting its
        // own.
        final Array<ToggleIcon> toggles = new Array<ToggleIcon>();
        for (int col = 0; col < cols; col++) {
            for (int k = 0; k < iconsInColumn; k++) {
                final ItemInfo item = instruments.get(index);
                final ToggleIcon toggleIcon = new ToggleIcon(item, new TextureRegionDrawable(atlas.findRegion(item.title)), base, blackBase);
                toggleIcon.effects = new ParticleEffectActor(instrumentTitle.effect);
                toggleIcon.effects.simulate(60);
                ActorAlignment.centerOn(toggleIcon, toggleIcon.effects);

                final float spacing = 0.8f;
                final float gridWidth = spacing * toggleIcon.getWidth() * cols;
                // Columns step by 80% of an icon's width and shift left by 10% of it, so neighbors
                // overlap. For width 200, x is -20, 140 and 300, and gridWidth is 480.
                toggleIcon.setX(col * (toggleIcon.getWidth() * spacing) +
                        (toggleIcon.getWidth() * spacing - toggleIcon.getWidth()) * 0.5f);
                // Rows step down one icon height per k, starting at y = height for k = 0.
                toggleIcon.setY(toggleIcon.getHeight() - k * toggleIcon.getHeight());
                toggles.add(toggleIcon);
                toggleIcon.addListener(new ActorGestureListener() {
                    @Override
                    public final void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        for (ToggleIcon icon : toggles) {
                            icon.setSelected(false);
                        }
                        toggleIcon.setSelected(true);
                        selectSong(item);
                    }
                });
                // The first instrument is selected during the build, which starts its preview
                // because difficulty already holds 13, and its size sets the group's size. Every
                // other icon is grayed and disabled when the state is not valid.
                if (index == 0) {
                    selectSong(item);
                    toggleIcon.setSelected(true);
                    float gridHeight = toggleIcon.getHeight() * iconsInColumn;
                    instrumentGroup.setSize(gridWidth, gridHeight);
                } else if (!getState2().isValid()) {
                    toggleIcon.highlighted = true;
                    toggleIcon.baseImage.setColor(Color.GRAY);
                    toggleIcon.setTouchable(Touchable.disabled);
                }
                instrumentGroup.addActor(toggleIcon);
                index++;
            }
        }

        Label difficultyInscription = new Label(localize("tiles_jukebox_settings_set_difficulty"), headerStyle);
        ActorUtils.setLabelScale(difficultyInscription, 40, fontSize);
        difficultyHeader = new ResultBanner(new PulsingGiftIcon(back, difficultyTitle), interfaceElement, difficultyInscription, false);

        String startText = localize("tiles_jukebox_settings_start");
        Label startLabel = new Label(startText, labelStyle);
        ButtonConfig buttonConfig = new ButtonConfig(atlas.findRegion("button_green"), startLabel)
                .setFontSize(bodyFont.parameter.size);
        startGroup = new ActorButton<>(buttonConfig);

        String freeText = localize("tiles_jukebox_settings_unlock_all");
        // There are two unlock paths: soft currency for a gold user, otherwise a reward
        // button combined with a crystal button inside UnlockableButton.
        if (settings.isGoldUser()) {
            LabelledButtonBuilder builder = new LabelledButtonBuilder(atlas.findRegion("button_blue"),
                    new Label(freeText, labelStyle), atlas.findRegion("icon_coin"),
                    new Label(GameConfig.getInstance().priceFeature.getUnlockAllJukeboxSoft() + "", labelStyle)).withHardCost(40);
            unlockAllGroup = new LabelledImageButton(builder);
            unlockAllGroup.addListener(new ClickListener() {

                @Override
                public final void clicked(InputEvent event, float x, float y) {
                    // The price is read again at click time. Payment, analytics, unlocking for
                    // this song index and routing happen only if the soft balance covers it;
                    // otherwise the store opens.
                    int cost = GameConfig.getInstance().priceFeature.getUnlockAllJukeboxSoft();
                    if (getCurrencyManager().canBuyForSoft(cost)) {
                        getCurrencyManager().addSoftCurrency(-cost);
                        AnalyticsEvents.trackCatalogCurrencyUse("jukebox_settings_unlock", true, cost,
                                GameConfig.getInstance().levels.get(getState2().value).songName);
                        settings.unlockInstrument(getState2().value, true);
                        getGame().route(TilesRouter.Action.JUKEBOX_SETTINGS_UNLOCK_ALL);
                    } else {
                        getGame().route(TilesRouter.Action.JUKEBOX_SETTINGS_OPEN_STORE);
                        AnalyticsEvents.trackShopCatalogSong(
                                GameConfig.getInstance().levels.get(getState2().value).songName);
                    }
                }
            });
        } else {
            Label freeLabel = new Label(freeText, labelStyle);
            RewardButtonConfig rbuttonConfig = new RewardButtonConfig(atlas.findRegion("button_blue"),
                    freeLabel, atlas.findRegion("ads_icon"),
                    atlas.findRegion("base_notification"),
                    new Label(settings.getRewardedVideoCount() + "", labelStyle), labelStyle).fontSizeChained(40);

            RewardButton rewardButton = new RewardButton(rbuttonConfig);

            Label label = new Label(freeText, labelStyle);
            Label coinsNumberLabel = new Label("1", labelStyle);
            LabelledButtonBuilder cbuilder = new LabelledButtonBuilder(atlas.findRegion("button_blue"),
                    label, atlas.findRegion("crystal"),
                    coinsNumberLabel);
            LabelledImageButton coinsButton = new LabelledImageButton(cbuilder);
            UnlockableButton unlockableButton = new UnlockableButton(getGame(), rewardButton, coinsButton);
            unlockableButton.action = TilesRouter.Action.JUKEBOX_OPEN_STORE;
            unlockableButton.addClickListeners(new ClickListener() {

                @Override
                public final void clicked(InputEvent event, float x, float y) {
                    // Unlocks instruments for this song index, routes on and logs a rewarded-video
                    // event with the song name. No currency is deducted in this listener.
                    settings.unlockInstrument(getState2().value, true);
                    getGame().route(TilesRouter.Action.JUKEBOX_SETTINGS_UNLOCK_ALL);
                    String songName = GameConfig.getInstance().levels.get(getState2().value).songName;
                    AnalyticsEvents.createRewardedVideoEvent("jukebox_settings_unlock")
                            .addProperty("catalog_song", songName)
                            .sendTo(AnalyticsEvents.getAnalytics());
                }
            });
            unlockAllGroup = unlockableButton;
        }

        bottomGroup = new Group();
        // One start-button height when the state is valid, or 2.1 heights to fit the unlock button
        // above it.
        bottomGroup.setSize(screenWidth, startGroup.getHeight() * (getState2().isValid() ? 1 : 2.1f));

        bottomGroup.setTouchable(Touchable.childrenOnly);

        backButton = new PressableImage(new TextureRegionDrawable(atlas.findRegion("button_back")));

        // Scales are set here, while updateLayout later computes positions and reads layoutScale
        // to correct for them.
        instrumentHeader.setScale(layoutScale);
        // With the origin at the top center, the grid shrinks toward its top edge, which the
        // offsets in updateLayout rely on.
        instrumentGroup.setOrigin(Align.top);
        instrumentGroup.setScale(layoutScale);
        difficultyHeader.setScale(layoutScale);
        bottomGroup.setOrigin(Align.center);
        bottomGroup.setScale(layoutScale);

    }

    @Override
    public final boolean onLoadCheck() {
        // Routes with the back-clicked action and reports true.
        getGame().route(TilesRouter.Action.JUKEBOX_SETTINGS_BACK_CLICKED);

        return true;
    }

    @Override
    public final String getScreenName() {
        return "jukebox_settings";
    }

    /**
     * Static, so it reaches the screen only through the passed reference. As a nested class it may
     * still call the private setDifficulty.
     */
    private static final class DifficultyClickListener extends ClickListener {
        DifficultyClickListener(JukeboxSettingsScreen screen, int i, OverlayedButton button) {
            this.screen = screen;
            this.i = i;
            this.button = button;
        }

        @Override
        public final void clicked(InputEvent event, float x, float y) {
            for (int j = 0; j < screen.difficultyButtons.size; j++) {
                OverlayedButton difficultyButton = screen.difficultyButtons.get(j);
                difficultyButton.setOverlayVisible(false);
            }
            // An index outside 0 to 2 leaves the difficulty unchanged but still lights this
            // button's overlay.
            switch (i) {
                case 0:
                    screen.setDifficulty(13);
                    break;
                case 1:
                    screen.setDifficulty(14);
                    break;
                case 2:
                    screen.setDifficulty(15);
                    break;
            }
            button.setOverlayVisible(true);
        }

        private final JukeboxSettingsScreen screen;
        final int i;
        private final OverlayedButton button;
    }

}
