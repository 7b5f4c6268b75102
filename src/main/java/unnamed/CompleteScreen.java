/*
 * Builds and runs the level-complete screen. On show it plays applause, unlocks the next level and
 * records stars. It then lays out a star row with the score, two reward chests around a coin
 * counter, and a button group whose visibility follows the state's mode. In OPEN_CHESTS mode only
 * the get button shows; once neither chest is closed the mode becomes FINISH_LEVEL and the next,
 * reward and map buttons appear. The shared CompleteScreenState holds the reward, currency
 * transaction, chest models and flags, and the listener and runnable classes reach it through this
 * screen's package-private members.
 */
package unnamed;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.dradario.tiles.currency.BaseTransaction;
import com.dradario.tiles.currency.CurrencyTransaction;
import com.dradario.tiles.currency.TransactionSequence;
import com.dradario.tiles.model.ChestViewModel;
import com.dradario.tiles.model.states.screens.CompleteScreenState;
import com.dradario.tiles.model.states.screens.GameScreenState;
import com.dradario.tiles.router.TilesRouter;
import com.dradario.tiles.ui.actor.button.TextualButtonWithImage;

import java.util.Iterator;

/**
 * As a start-screen provider it supplies the GameScreenState used when the router moves on to a
 * game, built from nextLevel.
 */
public class CompleteScreen extends TilesScreen<CompleteScreenState> implements StartScreenProvider<GameScreenState> {
    private ParticleEffectActor burstEffect;
    private FontAsset numberFont;
    private Label scoreLabel;
    private Label coinsLabel;

    private Label.LabelStyle bigLabelStyle;
    private Label.LabelStyle regularLabelStyle;
    /**
     * Level id to start next; the next-button path sets it just before routing so resolve can read
     * it.
     */
    int nextLevel;

    private Image baseImage;
    private Image blueBaseImage;
    private Image newRecordImage;

    Image coinIcon;


    /**
     * State cached in onShowInit; buildScene and refreshNewRecord read this copy, while most other
     * code calls getState2() again.
     */
    CompleteScreenState state2;
    /**
     * Coins counted as earned. Starts at the state's dropMultiplier, grows with soft-currency
     * chests and the multiplier, and shrinks as each flying coin lands; getMaxDebounce derives the
     * commit step count from it.
     */
    int coinsEarned;
    private Group buttonsGroup;
    Group chestsGroup;
    private ChestActor leftChest;
    private ChestActor rightChest;
    private StarMeterRow starsWidget;

    Group rewardButton;
    Group nextButton;
    private Group getButton;
    PressableImage mapButton;

    private ParticleEffectAsset[] starActors;
    ParticleEffectAsset starsInChest;
    private ParticleEffectAsset titleActor;
    private ParticleEffectAsset chestActor;

    /**
     * Read from settings once in the constructor and raised locally for each energy chest;
     * openChest compares it with 3.
     */
    int energyCount = 0;

    public CompleteScreen(PianoTilesGame game) {
        super(game, false);
        energyCount = settings.getEnergy();
    }

    /**
     * routerAction is not consulted: every call returns a game state for nextLevel with the
     * default start bonuses.
     */
    @Override
    public final GameScreenState resolve(Class routerAction) {
        GameScreenState state = new GameScreenState();
        state.setTutorialStep(nextLevel);
        state.selectedBonuses = BonusUtils.buildStartBonuses();

        return state;
    }

    @Override
    protected final Asset[] createAssets() {
        // The atlas, three fonts and six particle assets created here all appear in the returned
        // array.
        atlas = new AtlasAsset(game.assetManager, "complete_screen/complete_screen");
        // Body font at size 30, holding the localized title plus the clock characters.
        FontAsset.Builder.FontOptions options = FontAsset.builder("OfficinaSansBlackC").options().addCharacters(getLocalizedTitle() + getClockChars());
        options.size = 30;
        bodyFont = options.buildFont();
        FontAsset.Builder builder = FontAsset.builder("OfficinaSansBlackC");
        String characters = getClockChars();

        // Big font at size 100 with a shadow offset of (-1, 4) and linear filtering, limited to
        // the clock characters.
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = 100;
        parameter.shadowOffsetX = -1;
        parameter.shadowOffsetY = 4;
        parameter.shadowColor = ColorPalette.getItemBackground();

        parameter.characters = characters;
        parameter.magFilter = Texture.TextureFilter.Linear;
        parameter.minFilter = Texture.TextureFilter.Linear;

        builder.parameter = parameter;
        font = builder.build();

        FontAsset.Builder builder2 = FontAsset.builder("OfficinaSansBlackC");

        // The number font for the gold label carries the title characters plus the ten digits.
        String chars = getLocalizedTitle() + "0123456789";

        builder2.parameter = GoldLabel.createFontParameter(chars);
        numberFont = builder2.build();

        // One star effect per star, handed to StarMeterRow as an array of three.
        ParticleEffectAsset star1 = createParticles("star");
        ParticleEffectAsset star2 = createParticles("star");
        ParticleEffectAsset star3 = createParticles("star");
        titleActor = createParticles("title_complete");
        chestActor = createParticles("chest");
        starsInChest = createParticles("stars_in_chest");

        starActors = new ParticleEffectAsset[]{star1, star2, star3};
        return new Asset[]{this.atlas, bodyFont, font, numberFont, starActors[0], starActors[1], starActors[2], titleActor, chestActor, starsInChest};
    }

    @Override
    public final void onShowInit() {
        SoundManager.getInstance().playSound("final_applause");
        // buildScene reads state2 and coinsEarned, so it relies on this having run first.
        state2 = getState2();
        coinsEarned = state2.dropMultiplier;
        // Unlocks levelId + 1 and stores stars computed from the score.
        settings.unlockLevel(state2.levelId + 1);
        settings.updateStars(state2.levelId, state2.score);
    }

    @Override
    public final void initView() {
        super.initView();
        AnalyticsEvents.trackTutorialEvent("victory_screen");

        // Stretches the blue backdrop when 65% of its height, counted from its y, falls short of
        // the screen top. For example, y 500 and height 800 reach 1020; on a 1280 screen scaleY =
        // 1280 / 1020 ≈ 1.25.
        float blueHeight = blueBaseImage.getY() + blueBaseImage.getHeight() * 0.65f;
        if (blueHeight < screenHeight) {
            float scaleY = screenHeight / blueHeight;
            blueBaseImage.setScaleY(scaleY);
        }

        // The stars area starts 8% above the base image's top and ends at the top bar.
        float starsY = baseImage.getTop() * 1.08f;
        float starsSpace = getTopBar().getY() - starsY;
        float starsHeight = starsWidget.getHeight();
        float buttonsHeight = buttonsGroup.getHeight() * 1.1f;


        // The widget is centred in that area only while its y is still 0, so a repeated initView
        // keeps an existing position.
        if (starsWidget.getY() == 0) {
            starsWidget.setY(starsY + (starsSpace - starsHeight) * 0.5f);
        }

        // Shrinks the star row when it is taller than its area; for example, area 200 and height
        // 250 give scale 0.8.
        if (starsHeight > starsSpace) {
            float scale = starsSpace / starsHeight;
            starsWidget.setScale(scale);
        }

        // Chests shrink by the share of the screen taken by the top inset: inset 80 on a 1600
        // screen gives 0.95. chestsSpace is what remains between the inset and the bottom of the
        // scaled chests, with a 10% margin.
        float chestsScale = 1 - topInset / screenHeight;
        float chestsSpace = chestsGroup.getTop() - chestsGroup.getHeight() * chestsScale * 1.1f - topInset;

        chestsGroup.setScale(chestsScale);

        // If the buttons, with a 10% margin, don't fit, they are scaled down and centred in the
        // space. Otherwise their bottom sits 30% of their height below the space's middle.
        if (buttonsHeight > chestsSpace) {
            buttonsGroup.setScale(chestsSpace / buttonsHeight);
            buttonsGroup.setY((chestsSpace - buttonsGroup.getHeight()) * 0.5f + topInset);
        } else {
            buttonsGroup.setY(chestsSpace * 0.5f - buttonsGroup.getHeight() * 0.3f + topInset);
        }


        refreshNewRecord();
        // For gold users this may apply the multiplier right away (see updateButtonsVisibility).
        updateButtonsVisibility();
    }

    @Override
    public final BarsPanel createLayout() {
        BarsPanel.Builder builder = BarsPanel.builder(getGame(), topInset);
        // Top-bar clicks on this screen route with TOP_BAR_ON_COMPLETE_CLICKED.
        builder.action = TilesRouter.Action.TOP_BAR_ON_COMPLETE_CLICKED;
        return builder.build();
    }

    /**
     * Writes the shown score and coin texts back into the state as integers; buildScene reads them
     * back. Both labels must hold plain digits or parseInt throws NumberFormatException.
     */
    @Override
    public void pause() {
        ((CompleteScreenState) getState2()).reward = Integer.parseInt(scoreLabel.getText().toString());
        ((CompleteScreenState) getState2()).dropMultiplier = Integer.parseInt(coinsLabel.getText().toString());
    }

    @Override
    public final void buildScene() {
        Gdx.app.log("TILES_TEST", "createActors");
        baseImage = new Image(atlas.findRegion("base_complete"));
        blueBaseImage = new Image(atlas.findRegion("base_blue_comlete"));
        // Origin at 20% of the height, so the vertical stretch in initView grows around that
        // point.
        blueBaseImage.setOrigin(blueBaseImage.getWidth() * 0.5f, blueBaseImage.getHeight() * 0.2f);

        burstEffect = new ParticleEffectActor(titleActor.effect);
        burstEffect.simulate(30);
        regularLabelStyle = new Label.LabelStyle(bodyFont.font, Color.WHITE);
        bigLabelStyle = new Label.LabelStyle(font.font, Color.WHITE);

        TextureAtlas.AtlasRegion starOn = atlas.findRegion("star_on");
        TextureAtlas.AtlasRegion starOff = atlas.findRegion("star_off");
        TextureAtlas.AtlasRegion starLight = atlas.findRegion("star_light");
        starsWidget = new StarMeterRow(starOn, starOff, starLight, starActors, state2.score);
        starsWidget.setOrigin(Align.center);
        // Each meter scales to full size with an elastic ease, staggered 0.2 s apart: star 0
        // starts at 0 s and star 2 at 0.4 s.
        for (int i = 0; i < starsWidget.meters.size; i++) {
            starsWidget.meters.get(i).addAction(Actions.delay(i * 0.2f, Actions.scaleTo(1.0f, 1.0f, 1.0f, Interpolation.elasticOut)));
        }
        // Earned stars light up one after another
        for (int i = 0; i < starsWidget.meters.size; i++) {
            // Only the first filledCount meters animate. Each lights 0.2 s after its own scale-in
            // starts (star 1: delay 0.4) and runs for 0.6 s. The particle icon is attached only
            // when the meter has effect data and is filled.
            if (i < starsWidget.filledCount) {
                StarMeter star = starsWidget.meters.get(i);
                float delay = i * 0.2f + 0.2f;
                if (star.data != null && star.filled) {
                    star.starIcon = new ParticleEffectActor(star.data.effect);
                    star.starIcon.setPosition(star.getWidth() / 2f, star.getHeight() / 2f);
                    star.addActor(star.starIcon);
                }
                star.duration = 0.6f;
                star.timeLeft = delay;
                star.animating = true;
            }
        }
        // With the centred origin set above, the row tilts 2.5 degrees around its middle.
        starsWidget.setRotation(2.5f);

        // Both chests share one asset set; only their view models differ.
        ChestActor.ChestAssets chestAssets = new ChestActor.ChestAssets();
        chestAssets.fallback = AtlasDrawables.createDrawable(atlas, "chest_3_complete");
        chestAssets.closed = AtlasDrawables.createDrawable(atlas, "chest_closed");
        chestAssets.openedWithEnergy = AtlasDrawables.createDrawable(atlas, "chest_open_heart_complete");
        chestAssets.openedWithSoft = AtlasDrawables.createDrawable(atlas, "chest_open");
        chestAssets.openedEmpty = AtlasDrawables.createDrawable(atlas, "chest_open_animate");
        chestAssets.lidDrawable = AtlasDrawables.createDrawable(atlas, "chest_light");
        chestAssets.bodyDrawable = AtlasDrawables.createDrawable(atlas, "chest_lights_small");
        chestAssets.glowDrawable = AtlasDrawables.createDrawable(atlas, "chest_lights_big");
        chestAssets.particleEffect = chestActor.effect;
        // Index 0 is the left chest and 1 the right, matching getChest, state.getChest and the
        // click listeners.
        leftChest = new ChestActor(state2.getChest(0), chestAssets);
        leftChest.addListener(this.new ChestClickListener(0));
        rightChest = new ChestActor(state2.getChest(1), chestAssets);
        rightChest.addListener(this.new ChestClickListener(1));

        // Gold users get a label showing the multiplier, which is applied automatically later.
        // Everyone else gets a rewarded-ad button with a badge showing the rewarded video count.
        if (settings.isGoldUser()) {
            rewardButton = new GoldLabel(atlas.get(), numberFont, localize("tiles_complete_reward_x"), CompleteScreenState.getDropMultiplier());
        } else {
            String text = localize("tiles_complete_reward_x") + CompleteScreenState.getDropMultiplier();
            RewardButtonConfig config = new RewardButtonConfig(
                    atlas.findRegion("button_blue"),
                    new Label(text, regularLabelStyle),
                    atlas.findRegion("icon_ADS"),
                    atlas.findRegion("base_notification"),
                    new Label(String.valueOf(settings.getRewardedVideoCount()), regularLabelStyle),
                    regularLabelStyle
            ).fontSizeChained(30);
            rewardButton = new RewardButton(config);
            rewardButton.addListener(new DoubleRewardListener(this, this.getGame().getUnlocker()));
            // isEnabled is set once applyMultiplier has run, so a rebuilt screen shows the button
            // disabled.
            if (((CompleteScreenState) getState2()).isEnabled) {
                ((ActorButton) rewardButton).setInteractive(false);
            }
        }

        scoreLabel = new Label("" + state2.reward, bigLabelStyle);
        scoreLabel.setAlignment(Align.center);
        layoutScoreLabel();
        createNewRecordImage();

        coinIcon = new Image(atlas.findRegion("icon_money_complete"));
        coinIcon.setOrigin(Align.center);
        coinsLabel = new Label(String.valueOf(coinsEarned), bigLabelStyle);
        layoutCoinLabel();

        ButtonConfig config = new ButtonConfig(atlas.findRegion("button_blue"), new Label(localize("tiles_complete_get"), regularLabelStyle)).setFontSize(30);
        getButton = new ActorButton<>(config);
        ImageButtonConfig imageButtonConfig = new ImageButtonConfig(atlas.findRegion("button_green"),
                new Label(localize("tiles_complete_next"), regularLabelStyle),
                atlas.findRegion("get_button")).setImagePosition(TextualButtonWithImage.ImagePosition.RIGHT)
                .fontSizeChained(30);
        nextButton = new TextualButtonWithImage<>(imageButtonConfig);

        buttonsGroup = new Group();
        // Two button rows: the get and reward buttons share the top row and the next button sits
        // at the bottom.
        buttonsGroup.setSize(screenWidth, nextButton.getHeight() * 2.3f);
        buttonsGroup.setOrigin(Align.center);
        chestsGroup = new Group();
        // Top origin, so the scale set in initView keeps the group's top edge fixed.
        chestsGroup.setSize(screenWidth, leftChest.getHeight() * 1.5f);
        chestsGroup.setOrigin(Align.top);
        mapButton = new PressableImage(new TextureRegionDrawable(atlas.findRegion("button_map")));
        createNewRecordImage();

        mapButton.addListener(new MapButtonListener(this));
        getButton.addListener(new OpenChestsButtonListener(this));
        nextButton.addListener(new NextButtonListener(this));
        updateButtonsVisibility();

        // Restores the reward and coin count from the state, which pause may have written. The
        // coin label's text itself comes from the transaction value through updateCoinLabel.
        CompleteScreenState state = getState2();
        scoreLabel.setText("" + state.reward);
        coinsEarned = state.dropMultiplier;
        updateCoinLabel();
        updateButtonsVisibility();

        // Reports a multiplier of 1 on each build; applyMultiplier reports the real factor if it
        // is applied.
        AnalyticsEvents.trackCurrencyMultiplied(1);
    }

    private ChestActor getChest(int chestIndex) {
        // Any index other than 0 maps to the right chest.
        return chestIndex == 0 ? leftChest : rightChest;
    }

    private void layoutScoreLabel() {
        // Fits the score into 30% of the star row's width.
        float maxWidth = starsWidget.getWidth() * 0.30f;
        ActorUtils.fitLabelScale(scoreLabel, 80, 100, maxWidth);
    }

    private void createNewRecordImage() {
        newRecordImage = new Image(atlas.findRegion("new_record"));
    }

    private void layoutCoinLabel() {
        ActorUtils.setLabelScale(coinsLabel, 70, 100);
        ActorUtils.resizeToPref(coinsLabel);
    }

    private void updateCoinLabel() {
        // Shows the transaction's value, not coinsEarned, then re-centres horizontally because the
        // width changes with the text.
        coinsLabel.setText(getCurrencyValueText());
        layoutCoinLabel();
        coinsLabel.setX((screenWidth - coinsLabel.getWidth()) / 2f);
    }

    private String getCurrencyValueText() {
        return ((CompleteScreenState) getState2()).transaction.getValue() + "";
    }

    @Override
    public final void addRootActors() {
        // Add order sets draw order: the backdrop, burst and base image go underneath, then
        // chests, stars, the map button and buttons on top.
        addActor2(blueBaseImage);
        addActor2(burstEffect);
        addActor2(baseImage);

        buttonsGroup.addActor(getButton);
        buttonsGroup.addActor(nextButton);
        // The reward button is left out when isRewardHidden, though updateLayout and
        // updateButtonsVisibility still position and toggle it.
        if (!((CompleteScreenState) getState2()).isRewardHidden) {
            buttonsGroup.addActor(rewardButton);
        }

        chestsGroup.addActor(leftChest);
        chestsGroup.addActor(rightChest);
        chestsGroup.addActor(coinIcon);
        chestsGroup.addActor(coinsLabel);

        addActor2(chestsGroup);
        addActor2(starsWidget);

        // The score label is a child of the star row, so updateLayout places it in the row's own
        // coordinates.
        starsWidget.addActor(scoreLabel);

        addActor2(mapButton);
        addActor2(buttonsGroup);
    }

    void runAfterCommit(final Runnable runnable) {
        // Touch is switched off and not re-enabled here. All soft currency is converted with the
        // top bar's coin animations, and the runnable runs once that conversion commits.
        disableTouch();
        getCurrencyManager().getAllSoftCurrencyConversion().setFlowController(layout.createCoinsConvertActions()).addListener(new BaseTransaction.Listener() {
            @Override
            public final void onCommitted(BaseTransaction transaction) {
                runnable.run();
            }
        }).commit();
    }

    final int getMaxDebounce() {
        // Caps the number of commit steps at 5: 3 coins give 3 steps, 12 coins give 5, and 0 means
        // there is nothing to animate.
        return coinsEarned <= 5 ? coinsEarned : 5;
    }

    private void setMultiplier() {
        CurrencyTransaction transaction = ((CompleteScreenState) getState2()).transaction;
        // A committed transaction is left as it is; only an open one takes the multiplier.
        if (!transaction.isCommitted()) {
            transaction.setMultiplier(CompleteScreenState.getDropMultiplier());
        }
    }

    void addScreenAction(TilesRouter.Action action) {
        // Every exit first sends user_excited, conditioned on a stars threshold from the rate-us
        // level count, and then complete_screen_closed.
        int levelNumber = GameConfig.getInstance().generalFeature.getLevelsCountToShowRateUs();
        EventFactory.createEvent("user_excited").addCondition(new AnalyticsEvents.StarsThresholdCondition(levelNumber)).sendTo(AnalyticsEvents.getAnalytics());
        EventFactory.createEvent("complete_screen_closed").sendTo(AnalyticsEvents.getAnalytics());
        getGame().route(action);
    }


    @Override
    public final void updateLayout() {
        baseImage.setY(-topInset * 0.3f);
        burstEffect.setPosition(screenWidth / 2f, baseImage.getY() + baseImage.getHeight() * 0.9f);
        blueBaseImage.setY(baseImage.getY() + baseImage.getHeight() * 0.85f);
        starsWidget.setX((screenWidth - starsWidget.getWidth()) / 2f);

        // The chest row is left chest, coin icon, right chest, each overlapping the previous by
        // 10% of the left chest's width. For example, chests of 200 and an icon of 150 give inset
        // 20 and width 510; on a 720 screen the row starts at x 105.
        float offsetMultiplier = 0.1f;

        float inset = leftChest.getWidth() * offsetMultiplier;
        float width = leftChest.getWidth() + rightChest.getWidth() + coinIcon.getWidth() - inset * 2;
        float xChests = (screenWidth - width) / 2f;
        float yChests = baseImage.getY() + baseImage.getHeight() - leftChest.getHeight() * 2.0f;
        chestsGroup.setY(yChests);
        leftChest.setX(xChests);

        // Centres the icon vertically on the chests; a taller icon gets a negative y.
        float coinIconY = -((coinIcon.getHeight() - leftChest.getHeight()) / 2f);

        coinIcon.setPosition(leftChest.getRight() - inset, coinIconY);
        rightChest.setX(coinIcon.getRight() - inset);
        // The coin count sits 78% of the icon's width above the icon's bottom.
        float coinsLabelY = coinIcon.getWidth() * 0.78f;

        coinsLabel.setX((screenWidth - coinsLabel.getWidth()) / 2f);
        coinsLabel.setY(coinsLabelY + coinIcon.getY());
        // The get button is centred over the coin icon and placed at the top of the button group.
        getButton.setX(coinIcon.getX() + coinIcon.getWidth() / 2 - getButton.getWidth() / 2f);
        getButton.setY(buttonsGroup.getHeight() - getButton.getHeight());

        // The reward button shares the get button's row and vertical centre;
        // updateButtonsVisibility never shows both at once.
        rewardButton.setPosition((screenWidth - rewardButton.getWidth()) / 2f, getButton.getY() + (getButton.getHeight() - rewardButton.getHeight()) * 0.5f);
        nextButton.setX((buttonsGroup.getWidth() - nextButton.getWidth()) / 2f);
        nextButton.setY(nextButton.getHeight() * 0.1f);


        // The map button sits near the bottom-left, 10% of its own size in from the edge, above
        // the top inset.
        mapButton.setPosition(
                mapButton.getWidth() * 0.1f,
                topInset + mapButton.getHeight() * 0.1f);


        scoreLabel.setX(starsWidget.getWidth() / 2 - scoreLabel.getWidth() / 2);

        // The record badge is centred on the star row and hangs 80% of its height below it.
        newRecordImage.setX((starsWidget.getWidth() - newRecordImage.getWidth()) / 2);
        newRecordImage.setY(-newRecordImage.getHeight() * 0.8f);
    }


    /**
     * Refits the score, then attaches the record badge only when PlayerProfile.trySaveScore
     * returns true for this reward and level. applyMultiplier calls this again so a multiplied
     * score is checked too.
     */
    private void refreshNewRecord() {
        layoutScoreLabel();
        CompleteScreenState state = state2;
        boolean isBest = new PlayerProfile().trySaveScore(state.reward, state.levelId);
        if (isBest) {
            starsWidget.addActor(newRecordImage);
        }
    }

    final void applyMultiplier() {
        CompleteScreenState state = getState2();
        // isEnabled guards the whole block, so the multiplier applies at most once per state,
        // whether it comes from the ad reward or the gold-user path. For example, with a
        // multiplier of 2, reward 120 becomes 240 and coinsEarned 5 becomes 10.
        if (!state.isEnabled) {
            state.isEnabled = true;
            state.reward *= CompleteScreenState.getDropMultiplier();
            int multiplier = CompleteScreenState.getDropMultiplier();
            AnalyticsEvents.trackCurrencyMultiplied(multiplier);

            setMultiplier();
            // The glyph layout is reset before the new text is set.
            scoreLabel.getGlyphLayout().reset();
            scoreLabel.setText(state.reward + "");
            coinsEarned *= multiplier;

            if (coinsLabel != null) {
                updateCoinLabel();
            }

            refreshNewRecord();
        }
    }

    private void updateButtonsVisibility() {
        // OPEN_CHESTS shows only the get button, and nothing here makes it visible again. Any
        // other mode hides it and shows the finish buttons. In that case gold users get
        // applyMultiplier, whose guard makes repeated calls no-ops.
        if (((CompleteScreenState) getState2()).mode == CompleteScreenState.ScreenMode.OPEN_CHESTS) {
            nextButton.setVisible(false);
            rewardButton.setVisible(false);
            mapButton.setVisible(false);
        } else {
            getButton.setVisible(false);
            nextButton.setVisible(true);
            rewardButton.setVisible(true);
            mapButton.setVisible(true);

            if (settings.isGoldUser() && !((CompleteScreenState) getState2()).isRewardHidden) {
                applyMultiplier();
            }
        }
    }

    // Chests give energy while the player has less than three, soft currency otherwise
    void openChest(int chestIndex) {
        // canAddEnergy is fixed before the chest is checked: with energyCount 2 the chest gives
        // energy and the count becomes 3, so the next chest gives coins.
        int maxEnergy = 3;
        boolean canAddEnergy = maxEnergy > energyCount;

        ChestViewModel chestViewModel = ((CompleteScreenState) getState2()).getChest(chestIndex);
        // Chests that are already open are ignored, so repeated taps or the get button open each
        // chest at most once.
        if (chestViewModel.state == ChestViewModel.State.CLOSED) {
            EffectAnimation anim;
            SoundManager.getInstance().playSound("open_chest");
            if (canAddEnergy) {
                energyCount++;

                AnalyticsEvents.trackEnergySource("chests");
                chestViewModel.setState(ChestViewModel.State.OPENED_WITH_ENERGY);
            } else {
                // Coins go into both coinsEarned and the still-open transaction.
                coinsEarned += chestViewModel.softCurrency;
                CurrencyTransaction transaction = ((CompleteScreenState) getState2()).transaction;
                if (!transaction.isCommitted()) {
                    transaction.addCurrency(chestViewModel.softCurrency);
                }
                chestViewModel.setState(ChestViewModel.State.OPENED_WITH_SOFT);
            }

            // Touch stays off until the animation's callback calls enableTouch.
            disableTouch();
            if (canAddEnergy) {
                // The heart's target near the energy panel is computed in chestsGroup's
                // coordinates, which is why the group's y is subtracted.
                float x1 = layout.energyPanel.getX() + layout.energyPanel.getWidth() * 0.03f;
                float y1 = layout.getY() - chestsGroup.getY() - layout.getHeight() * 0.81f;
                anim = new PopInAnimation(
                        getChest(chestIndex),
                        atlas.findRegion("heart"),
                        chestsGroup,
                        new Vector2(x1, y1),
                        starsInChest,
                        new EnergyChestCallback()
                );
            } else {
                // The coin flies from the chest to the coin icon.
                anim = new RewardAnimation(
                        getChest(chestIndex),
                        atlas.findRegion("icon_money_complete"),
                        chestsGroup,
                        coinIcon,
                        starsInChest,
                        new SoftChestCallback()
                );
            }
            anim.show();
        }
    }

    @Override
    public void dispose() {
        // Scores are reported before the parent disposes the screen.
        settings.reportScores(getGame().services);
        super.dispose();
    }

    @Override
    public final String getScreenName() {
        return "complete";
    }

    /**
     * Flow controller for a debounced commit. Each call takes the next task and runs it only when
     * its flying coin lands, after the score_coin sound; SpendCoinsCallback then lowers
     * coinsEarned by the task's value. With no tasks left it only refreshes the coin label.
     */
    final class TaskInterceptor implements TransactionSequence.Interceptor {

        TaskInterceptor() {
        }

        @Override
        public final void process(Iterator<TransactionSequence.Task> itr) {
            if (!itr.hasNext()) {
                updateCoinLabel();
            } else {
                TransactionSequence.Task task = itr.next();
                new FlyingIconAnimation(
                        atlas.findRegion("icon_money_complete"),
                        chestsGroup,
                        coinIcon,
                        layout,
                        Actions.sequence(Actions.run(new PlaySoundRunnable("score_coin")), Actions.run(task)),
                        new SpendCoinsCallback(task.getValue())
                ).show();
            }
        }

    }

    final class ChestClickListener extends ClickListener {
        /**
         * Index of the chest this listener opens: 0 for left, 1 for right.
         */
        private int chestIndex;

        public ChestClickListener(int chestIndex) {
            this.chestIndex = chestIndex;
        }

        @Override
        public final void clicked(InputEvent event, float x, float y) {
            openChest(chestIndex);
        }

    }

    final class SpendCoinsCallback implements FlyingIconAnimation.Callback2 {
        /**
         * Task value subtracted from coinsEarned once the coin lands.
         */
        private int amount;

        SpendCoinsCallback(int amount) {
            this.amount = amount;
        }

        @Override
        public final void onComplete() {
            coinsEarned -= amount;
            updateCoinLabel();
        }
    }

    /**
     * Reports one energy gained and re-enables touch. Once neither chest is closed it switches to
     * FINISH_LEVEL and shows the finish buttons, and for gold users it also multiplies the
     * still-open transaction.
     */
    final class EnergyChestCallback implements AnimationListener {

        private EnergyChestCallback() {
        }

        @Override
        public final void onFinished() {
            getGame().services.getProgress().onEnergyChanged(1);
            enableTouch();

            if (((CompleteScreenState) getState2()).getChest(0).state != ChestViewModel.State.CLOSED &&
                    ((CompleteScreenState) getState2()).getChest(1).state != ChestViewModel.State.CLOSED) {

                ((CompleteScreenState) getState2()).mode = CompleteScreenState.ScreenMode.FINISH_LEVEL;
                updateButtonsVisibility();
                if (settings.isGoldUser()) {
                    setMultiplier();
                }
            }
        }
    }

    /**
     * Same flow as the energy callback, but first refreshes the coin label with the transaction's
     * new value.
     */
    final class SoftChestCallback implements AnimationListener {
        private SoftChestCallback() {
        }

        @Override
        public final void onFinished() {
            updateCoinLabel();
            enableTouch();

            if (((CompleteScreenState) getState2()).getChest(0).state != ChestViewModel.State.CLOSED &&
                    ((CompleteScreenState) getState2()).getChest(1).state != ChestViewModel.State.CLOSED) {

                ((CompleteScreenState) getState2()).mode = CompleteScreenState.ScreenMode.FINISH_LEVEL;
                updateButtonsVisibility();
                if (settings.isGoldUser()) {
                    setMultiplier();
                }
            }
        }
    }
}
