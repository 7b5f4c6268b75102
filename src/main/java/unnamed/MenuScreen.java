/*
 * Builds and lays out the main menu on a scene2d stage, and turns taps on its pieces into router
 * actions, platform messages or the daily-rewards panel. onStageReady must run before buildScene,
 * which reads labelStyle and firstPurchase set there; updateLayout and addRootActors then position
 * and add the actors buildScene made, and initView uses those actors too. The firstPurchase flag
 * splits the top area into a timed banner or an animated background with piano effects, and
 * AnimationFinishedCallback swaps the first for the second when the countdown ends.
 * isTutorialActive decides the dimming overlay, the arrow and whether the reward button appears.
 */
package unnamed;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.dradario.tiles.router.TilesRouter;
import com.dradario.tiles.ui.actor.button.TextualButtonWithImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Main menu: five stacked buttons, an optional first-purchase banner with a countdown, the
 * daily-rewards gift, and a tutorial mode that dims everything except the first button.
 */
public class MenuScreen extends TilesScreen<RouteOption> {

    /**
     * Order sets the buttons from top to bottom and the index each click listener receives; each
     * name also builds the icon region name and, through prefixKey, the label's localization key.
     */
    private final String[] menuButtonNames = {
            "journey",
            "jukebox",
            "store",
            "top",
            "more_apps"
    };
    private TextureAsset topBg;
    private TextureAsset topBgFirstPurchase;
    private TextureAsset bottomBg;
    private FontAsset buttonFont;
    private Label.LabelStyle labelStyle;
    private Image bottomBgImage;
    private Image topBgImage;
    private Image firstPurchaseBannerImage;
    private Image elementBannerImage;
    private Image elementTimeBannerImage;
    private Image bannerLightImage;
    private Label purchaseLabel;
    private Group purchaseGroup;
    private Group getItNowButton;
    private Group bannerGroup;
    private Group rewardGroup;
    private Group animationGroup;
    private List<Actor> menuButtons;
    private Image rateUsImage;
    /**
     * Particle glow behind the first button, built only outside the tutorial, so it is null in
     * tutorial mode.
     */
    private ParticleEffectActor tutorialButton;
    private ParticleEffectActor pianoButton;
    private ParticleEffectActor piano2Button;
    private ParticleEffectActor piano3Button;
    private ParticleEffectAsset piano2Effect;
    private ParticleEffectAsset piano3Effect;
    /**
     * Set in onStageReady; when false, none of the banner fields below are created and they stay
     * null.
     */
    private boolean firstPurchase;
    /**
     * Null until the panel is first shown; onLoadCheck reads it to decide whether to dismiss it.
     */
    private DailyRewardsPanel slidePanel;
    private Actor tutorialArrow;
    private Actor blackPixel;
    private CountdownLabel purchaseTimer;
    private ParticleEffectAsset buttonLightEffect;
    private ParticleEffectAsset dailyRewardsEffect;
    private ParticleEffectAsset pianoEffect;

    public MenuScreen(PianoTilesGame game) {
        super(game);
    }

    /**
     * Creates the atlas, three textures, two fonts and five particle effects and returns them all
     * in one list; buildScene later reads them through get(), font and effect.
     */
    @Override
    protected final Asset[] createAssets() {
        AssetManager assetManager = game.assetManager;
        String path = "menu_screen/";
        String atlasPath = path + "menu_screen";
        atlas = new AtlasAsset(assetManager, atlasPath);
        topBg = new TextureAsset(assetManager, path + "top_bg");
        topBgFirstPurchase = new TextureAsset(assetManager, path + "top_bg_first_purchase");
        bottomBg = new TextureAsset(assetManager, path + "bottom_bg");
        // Body font at size 45 whose glyphs are the localized title plus the clock characters, so
        // it serves labelStyle and the countdown text.
        final FontAsset.Builder.FontOptions builder = FontAsset.builder("OfficinaSansBlackC").options()
                .addCharacters(getLocalizedTitle() + getClockChars());
        builder.size = 45;
        bodyFont = builder.buildFont();
        final String clockChars = "0123456789";
        // The button font's glyphs are the ten digits plus the localized tiles_menu_x text, the
        // same parts purchaseLabel is built from; in this file only purchaseLabel uses it.
        String buttons = clockChars + localize("tiles_menu_x");
        final FontAsset.Builder buttonFontBuilder = FontAsset.builder("OfficinaSansBlackC");
        final FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.borderWidth = 5;
        parameter.borderColor = new Color(0x922820ff);
        parameter.size = 55;
        parameter.characters = buttons;
        parameter.minFilter = Texture.TextureFilter.Linear;
        parameter.magFilter = Texture.TextureFilter.Linear;
        buttonFontBuilder.parameter = parameter;
        buttonFont = buttonFontBuilder.build();
        buttonLightEffect = createParticles("button_light");
        dailyRewardsEffect = createParticles("daily_rewards");
        // buildUi pairs pianoButton with "piano" and piano2Button with "piano_2".
        pianoEffect = createParticles("piano");
        piano2Effect = createParticles("piano_2");
        piano3Effect = createParticles("piano_3");
        return new Asset[]{
                topBg,
                topBgFirstPurchase,
                bottomBg,
                atlas,
                buttonLightEffect,
                dailyRewardsEffect,
                pianoEffect,
                piano2Effect,
                piano3Effect,
                bodyFont,
                buttonFont,
        };
    }

    @Override
    public final BarsPanel createLayout() {
        BarsPanel.Builder topBarConfig = BarsPanel.builder(getGame(), topInset);
        topBarConfig.action = TilesRouter.Action.TOP_BAR_ON_MENU_CLICKED;
        return topBarConfig.build();
    }

    @Override
    public final void onStageReady(Stage stage) {
        super.onStageReady(stage);
        // Owning any of the first three PRODUCTS marks the user as gold; the loop stops at the
        // first owned one, and owning none leaves the setting as it was.
        for (int i = 0; i < 3; ++i) {
            if (getGame().productStore.isOwned(PianoTilesGame.PRODUCTS[i])) {
                settings.setGoldUser();
                break;
            }
        }
        game.platform.handleMessage(28793, new NotificationBuilder().withValue(0));
        labelStyle = new Label.LabelStyle(bodyFont.font, Color.WHITE);
        // Must be set here, before buildScene reads it. While it holds, the enabled date is saved
        // each time, and a new start date is saved once the time left is zero or below.
        firstPurchase = settings.shouldShowFirstPurchase();
        if (firstPurchase) {
            settings.saveFirstPurchaseEnabledDate();
            long timeExpired = settings.getFirstPurchaseTimeLeft();
            if (timeExpired <= 0L) {
                settings.saveFirstPurchaseStartDate();
            }
        }
    }

    @Override
    public final void initView() {
        super.initView();
        // In tutorial mode the half-transparent full-screen pixel is added over the existing
        // actors, then the arrow, and the first menu button is lifted above both so it is the only
        // button left undimmed.
        if (isTutorialActive()) {
            addActor2(blackPixel);
            addActor2(tutorialArrow);
            menuButtons.get(0).toFront();
        } else if ((settings.checkDailyRewards() && settings.isNeedToShowDailyRewards() && !settings.consumeDailyRewardsVideoClicked())) {
            showSlidePanel();
        }
        // When the platform answers message 28921 with key_bool true, a spinning rate-us image
        // toggles the cheats setting on each tap; otherwise cheats are set off, so
        // isTutorialActive then follows the route state alone.
        if ((boolean) getGame().services.handleMessage(28921, null).data.get("key_bool")) {
            final Color green = new Color(Color.GREEN);
            final Color purple = new Color(Color.PURPLE);
            green.a = 0.3f;
            purple.a = 0.3f;
            final PressableImage rateUs = new PressableImage(new TextureRegionDrawable(atlas.findRegion("button_rate_us")));
            // Green at 0.3 alpha shows cheats on and purple at 0.3 alpha shows them off; the
            // copies leave the shared Color constants unchanged.
            rateUs.setColor(settings.isCheatsEnabled() ? green : purple);
            rateUs.addListener(new ClickListener() {
                @Override
                public final void clicked(InputEvent event, float x, float y) {
                    final boolean newState = !settings.isCheatsEnabled();
                    settings.setCheatsEnabled(newState);
                    rateUs.setColor(newState ? green : purple);
                }
            });
            // Loops forever: an elastic turn to 540 degrees over 3.5 seconds, then an elastic turn
            // back to 0 over 3.5 seconds.
            rateUs.addAction(Actions.forever(Actions.sequence(
                    Actions.rotateTo(360 + 180, 3.5f, Interpolation.elastic),
                    Actions.rotateTo(0, 3.5f, Interpolation.elastic)
            )));
            // Its left edge is 1.1 image widths in from the right screen edge and its bottom at
            // half the screen height.
            rateUs.setPosition(screenWidth - rateUs.getWidth() * 1.1f, screenHeight * 0.5f);
            addActor2(rateUs);
        } else {
            settings.setCheatsEnabled(false);
        }
    }

    @Override
    public final void buildScene() {
        // Reads labelStyle and firstPurchase from onStageReady, so it must run after it; it only
        // creates actors, leaving positions to updateLayout and stage membership to addRootActors
        // and initView.
        bottomBgImage = new Image(bottomBg.get());
        menuButtons = new ArrayList<Actor>();
        for (int i = 0; i < menuButtonNames.length; ++i) {
            final Label label = new Label(localize(prefixKey(menuButtonNames[i])), labelStyle);
            ImageButtonConfig buttonConfig = new ImageButtonConfig(atlas.findRegion("button_bg"), label, atlas.findRegion(menuButtonNames[i] + "_icon"))
                    .fontSizeChained(45);
            // Only the first button gets an overlay: the dark one during the tutorial, the light
            // one otherwise.
            if (i == 0) {
                final String onTopName = isTutorialActive() ? "tutorial_dark_button" : "tutorial_light_button";
                buttonConfig.overlay = atlas.findRegion(onTopName);
            }
            final TextualButtonWithImage button = new TextualButtonWithImage<>(buttonConfig);
            // Each listener keeps its button's index into menuButtonNames, which
            // MenuButtonClickListener turns into an action.
            button.addListener(new MenuButtonClickListener(i));
            menuButtons.add(button);
        }
        topBgImage = new Image(topBg.get());
        // Created only until the user has tapped it once; RateUsClickListener records that tap, so
        // later builds skip it.
        if (!settings.isRateUsClicked()) {
            final ClickListener rateUsClickListener = new RateUsClickListener();
            final Image rateUsImage = new Image(atlas.findRegion("button_rate_us"));
            rateUsImage.setOrigin(Align.center);
            rateUsImage.addListener(new PressScaleListener(rateUsImage, false));
            rateUsImage.addListener(rateUsClickListener);
            this.rateUsImage = rateUsImage;
        }
        loadAnimations();
        // Banner actors exist only in first-purchase mode; every later use is guarded by the same
        // flag or sits in AnimationFinishedCallback, which only the countdown built here calls.
        if (firstPurchase) {
            firstPurchaseBannerImage = new Image(topBgFirstPurchase.get());
            elementBannerImage = new Image(atlas.findRegion("element_banner"));
            bannerLightImage = new Image(atlas.findRegion("banner_light"));
            elementTimeBannerImage = new Image(atlas.findRegion("element_time_banner"));
            final Label.LabelStyle purchaseLabelStyle = new Label.LabelStyle(buttonFont.font, Color.WHITE);
            // Shows the localized tiles_menu_x text followed by the first-pay multiplier, drawn
            // with buttonFont.
            purchaseLabel = new Label(localize("tiles_menu_x") + GameConfig.getInstance().generalFeature.getFirstPayMultiplier(), purchaseLabelStyle);
            final Label.LabelStyle style = new Label.LabelStyle(bodyFont.font, new Color(0x414e5eff));
            purchaseTimer = new CountdownLabel(style, true, new AnimationFinishedCallback());
            purchaseGroup = new Group();
            // Wrapping the timer in a group of its size lets it tilt 18 degrees as a unit; with
            // the default origin the group turns about its lower-left corner.
            ActorUtils.matchSize(purchaseGroup, purchaseTimer);
            purchaseGroup.addActor(purchaseTimer);
            purchaseGroup.setRotation(18f);
            final Label purchaseButtonLabel = new Label(localize("tiles_menu_get_it_now"), labelStyle);
            final ButtonConfig purchaseButtonConfig = new ButtonConfig(atlas.findRegion("blue_button_small"), purchaseButtonLabel);
            getItNowButton = new ActorButton<>(purchaseButtonConfig);
            getItNowButton.addListener(new BannerClickListener());
            // An empty screen-wide group as tall as the banner element, so a tap anywhere on that
            // strip runs the same BannerClickListener as the get-it-now button.
            bannerGroup = new Group();
            bannerGroup.setSize(screenWidth, elementBannerImage.getHeight());
            bannerGroup.addListener(new BannerClickListener());
        }
        final Group rewardButton = new Group();
        final Image giftImage = new Image(atlas.findRegion("icon_gift_more"));
        final Image lightImage = new Image(atlas.findRegion("light_big"));
        final ParticleEffectActor lightAnimation = new ParticleEffectActor(dailyRewardsEffect.effect);
        lightImage.setOrigin(Align.center);
        // The light spins a full turn every 5 seconds while pulsing from scale 1.2 to 0.8, 2.5
        // seconds each way; the centred origin keeps both effects about its middle.
        lightImage.addAction(Actions.forever(Actions.parallel(
                Actions.rotateBy(360, 5),
                Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 2.5f), Actions.scaleTo(0.8f, 0.8f, 2.5f))
        )));
        // The group takes the light's size and the gift and particles are centred in it, so all
        // three share one centre; adding light, particles, then gift draws the gift on top.
        ActorUtils.matchSize(rewardButton, lightImage);
        ActorUtils.centerIn(giftImage, rewardButton);
        ActorUtils.centerIn(lightAnimation, rewardButton);
        rewardButton.setOrigin(Align.center);
        rewardButton.addActor(lightImage);
        rewardButton.addActor(lightAnimation);
        rewardButton.addActor(giftImage);
        this.rewardGroup = rewardButton;
        // Tapping the reward group opens the daily-rewards panel again through MenuStartListener.
        rewardGroup.addListener(new MenuStartListener());
        rewardGroup.addListener(new PressScaleListener(rewardGroup, false));
        // All three piano effects are built in both modes, but only addPurchaseDisabledActors puts
        // them on stage.
        pianoButton = new ParticleEffectActor(pianoEffect.effect);
        piano2Button = new ParticleEffectActor(piano2Effect.effect);
        piano3Button = new ParticleEffectActor(piano3Effect.effect);
        // Tutorial mode builds the dimming pixel and arrow and leaves tutorialButton null;
        // otherwise only tutorialButton is built and blackPixel and tutorialArrow stay null, which
        // updateLayout checks.
        if (isTutorialActive()) {
            blackPixel = new Image(atlas.findRegion("black_pixel"));
            float initialBlackPixelAlpha = blackPixel.getColor().a;
            // Halves the pixel's own alpha, so an opaque region (alpha 1) dims the screen at 0.5;
            // the pixel is then stretched over the whole screen.
            blackPixel.getColor().a = initialBlackPixelAlpha * 0.5f;
            blackPixel.setHeight(getScreenHeight());
            blackPixel.setWidth(getScreenWidth());
            tutorialArrow = new Image(atlas.findRegion("tutorial_arrow"));
            // A repeat count of -1 loops without end: 40 units down over 0.5 seconds easing in,
            // then back up over 0.5 seconds easing out, returning to the laid-out spot each
            // second.
            tutorialArrow.addAction(Actions.repeat(-1, Actions.sequence(
                    Actions.moveBy(0, -40, 0.5f, Interpolation.pow2In),
                    Actions.moveBy(0, 40, 0.5f, Interpolation.pow2Out)
            )));
        } else {
            tutorialButton = new ParticleEffectActor(buttonLightEffect.effect);
        }
    }

    @Override
    public final void updateLayout() {
        // Example with screenHeight 1280, topInset 40 and a 500-high top image: topBgImage.y =
        // 1280 - 500 - 40 = 740, and the bottom image's top edge lands at 740 + 0.313 * 500 =
        // 896.5, overlapping the lower part of the top image.
        topBgImage.setY(screenHeight - topBgImage.getHeight() - topInset);
        bottomBgImage.setY(topBgImage.getY() + topBgImage.getHeight() * 0.313f - bottomBgImage.getHeight());
        if (firstPurchase) {
            // The first-purchase art takes the top image's height; the rest of the banner hangs
            // off elementBannerImage, placed at 86% of the bottom image's height.
            firstPurchaseBannerImage.setY(topBgImage.getY());
            bannerLightImage.setPosition((screenWidth - bannerLightImage.getWidth()) / 2, screenHeight - topInset - bannerLightImage.getHeight());
            elementBannerImage.setPosition((screenWidth - elementBannerImage.getWidth()) / 2, bottomBgImage.getY() + bottomBgImage.getHeight() * 0.86f);
            // The time element starts just past the left edge by 1% of its width, and the tilted
            // timer group sits 31% across and 32% up it.
            elementTimeBannerImage.setX(-elementTimeBannerImage.getWidth() * 0.01f);
            elementTimeBannerImage.setY(elementBannerImage.getY());
            // The button's right edge ends a quarter of its width from the screen edge;
            // purchaseLabel starts 45% across the button and rests just above its top.
            getItNowButton.setX(screenWidth - getItNowButton.getWidth() * 1.25f);
            getItNowButton.setY(elementBannerImage.getY() + getItNowButton.getHeight() * 1.3f);
            purchaseLabel.setX(getItNowButton.getX() + getItNowButton.getWidth() * 0.45f);
            purchaseLabel.setY(getItNowButton.getTop() + getItNowButton.getHeight() * 0.03f);
            purchaseGroup.setX(elementTimeBannerImage.getWidth() * 0.31f);
            purchaseGroup.setY(elementTimeBannerImage.getY() + elementTimeBannerImage.getHeight() * 0.32f);
            bannerGroup.setY(elementBannerImage.getY());
        } else {
            positionNonPurchaseActors();
        }
        // Buttons stack downward from 1.5 first-button heights below the top image, with 0.5% of
        // the inset-free height as the gap. Example: topBgImage.y 740, button height 100,
        // screenHeight 1280 and topInset 40 give startTop 590 and padding 6, so the five buttons
        // land at y 590, 484, 378, 272 and 166, each centred across.
        final float startTop = topBgImage.getY() - menuButtons.get(0).getHeight() * 1.5f;
        float padding = ((screenHeight - topInset * 2)) * 0.005f;
        for (int i = 0; i < menuButtons.size(); ++i) {
            final Actor button = menuButtons.get(i);
            button.setX((screenWidth - button.getWidth()) / 2);
            button.setY(startTop - (button.getHeight() + padding) * i);
        }
        final Actor tutorialButton = menuButtons.get(0);
        if (this.tutorialButton != null) {
            // The glow is centred on the first button and raised by 1% of that button's width.
            this.tutorialButton.setX(tutorialButton.getX() + (tutorialButton.getWidth() - this.tutorialButton.getWidth()) / 2);
            this.tutorialButton.setY(tutorialButton.getY() + tutorialButton.getWidth() * 0.01f + (tutorialButton.getHeight() - this.tutorialButton.getHeight()) / 2);
        }
        if (tutorialArrow != null) {
            tutorialArrow.setX((getScreenWidth() - tutorialArrow.getWidth()) / 2);
            // Centred across the screen with its bottom 35 units above the first button's top; the
            // bobbing action moves it from there.
            tutorialArrow.setY(tutorialButton.getY() + tutorialButton.getHeight() + 35);
        }
        // The reward group sits on the bottom inset at its default x of 0.
        rewardGroup.setY(topInset);
        if (rateUsImage != null) {
            // Rate-us sits 0.2 of its width in from the right edge and 0.3 of its height above the
            // inset.
            final float y = topInset + rateUsImage.getHeight() * 0.3f;
            final float xOffset = rateUsImage.getWidth() * 0.2f;
            rateUsImage.setX(getScreenWidth() - rateUsImage.getWidth() - xOffset);
            rateUsImage.setY(y);
        }
    }

    @Override
    public final void addRootActors() {
        // Actors draw in the order added: backgrounds, the bottom image, the glow, the buttons,
        // the reward group, then rate-us; the first-purchase pieces are raised again at the end so
        // they stay above everything added after them.
        if (firstPurchase) {
            addActor2(firstPurchaseBannerImage);
            addActor2(bannerLightImage);
            addActor2(elementBannerImage);
            addActor2(elementTimeBannerImage);
            addActor2(purchaseLabel);
            addActor2(purchaseGroup);
            addActor2(getItNowButton);
            addActor2(bannerGroup);
            // The countdown starts from the time left saved in settings; when it ends,
            // AnimationFinishedCallback removes these banner actors.
            purchaseTimer.start(settings.getFirstPurchaseTimeLeft());
        } else {
            addPurchaseDisabledActors();
        }
        addActor2(bottomBgImage);
        // tutorialButton is null in tutorial mode, so it is added only outside it.
        if (!isTutorialActive()) {
            addActor2(tutorialButton);
        }
        for (final Actor button : menuButtons) {
            addActor2(button);
        }
        // The reward button stays off stage during the tutorial even when daily rewards are due.
        if (settings.checkDailyRewards() && !isTutorialActive()) {
            addActor2(rewardGroup);
        }
        if (rateUsImage != null) {
            addActor2(rateUsImage);
        }
        // getItNowButton is raised last, above the bannerGroup hit area, so taps on the button
        // reach it first.
        if (firstPurchase) {
            elementTimeBannerImage.toFront();
            purchaseGroup.toFront();
            bannerGroup.toFront();
            getItNowButton.toFront();
        }
    }

    private boolean isTutorialActive() {
        // True when the route state asks for animation and cheats are off; tapping the cheat
        // toggle from initView can change the answer for later calls.
        return ((RouteOption) getState2()).animated && !settings.isCheatsEnabled();
    }

    /**
     * Adds the non-banner top: the top image first, then the animated pieces and the three piano
     * effects above it.
     */
    private void addPurchaseDisabledActors() {
        addActor2(topBgImage);
        addActor2(animationGroup);
        addActor2(pianoButton);
        addActor2(piano2Button);
        addActor2(piano3Button);
    }

    private void loadAnimations() {
        animationGroup = new Group();
        // Builds one SkewedImage for each child of each group model under animations in the layout
        // XML, pairing children with ActionFactory's actions by one running index across all
        // groups, so the factory must supply at least as many actions as there are such children;
        // top-level models that are not groups are skipped.
        final LayoutLoader xmlLoader = new LayoutLoader("data/animations/menu_screen_animations.xml");
        final List<ActorModel> list = ((GroupModel) xmlLoader.findModel("animations")).children;
        Array<Action> actions = ActionFactory.createActions();
        int i = 0;
        for (ActorModel model : list) {
            if (model instanceof GroupModel) {
                for (ActorModel child : ((GroupModel) model).children) {
                    // Dropping _x from the model name means names with and without that marker map
                    // to the same atlas region.
                    TextureAtlas.AtlasRegion region = atlas.findRegion(child.name.replace("_x", ""));
                    SkewedImage image = new SkewedImage(region, actions.get(i), child.x, child.y);
                    image.setOrigin(child.originX, child.originY);
                    // Decorative images take no touches, so they never intercept taps.
                    image.setTouchable(Touchable.disabled);
                    image.addAction(actions.get(i));
                    animationGroup.addActor(image);
                    i++;
                }
            }
        }
    }

    private void positionNonPurchaseActors() {
        // The animation group takes the top image's position, so its images are placed relative to
        // the top image's corner.
        animationGroup.setPosition(topBgImage.getX(), topBgImage.getY());
        // Placed by world width, not screen width: the first effect 80% across and 64% up the top
        // image, the second 45% across and 45% up, and the third on the second's point.
        pianoButton.setX(GameConfig.getInstance().worldWidth * 0.8f);
        pianoButton.setY(topBgImage.getY() + topBgImage.getHeight() * 0.64f);
        piano2Button.setX(GameConfig.getInstance().worldWidth * 0.45f);
        piano2Button.setY(topBgImage.getY() + topBgImage.getHeight() * 0.45f);
        piano3Button.setPosition(piano2Button.getX(), piano2Button.getY());
    }

    private void showSlidePanel() {
        // Each call makes a new panel on its context's stage and resets claimed, which onLoadCheck
        // reads.
        slidePanel = new DailyRewardsPanel(this, new PurchaseDialogCallback());
        Stage stage = slidePanel.context.getStage();
        stage.addActor(slidePanel);
        float y = topInset;
        slidePanel.claimed = false;
        // Start below the visible area, then slide up with a bounce
        slidePanel.setY(-slidePanel.getHeight() + y);
        // The panel rises in 0.1 seconds to 10% of world height below its resting y, then bounces
        // up to y = topInset in 0.3 seconds. Example: worldHeight 1280 and topInset 40 give a
        // first stop at 40 - 128 = -88 and a rest at 40.
        float moveDistance = GameConfig.getInstance().worldHeight * 0.1f;
        slidePanel.addAction(Actions.sequence(
                Actions.run(slidePanel.new SoundAction()),
                Actions.moveTo(0, y - moveDistance, 0.1f),
                Actions.moveTo(0, y, 0.3f, Interpolation.elasticOut)
        ));
        // The top bar is raised after the panel is added.
        getTopBar().toFront();
    }

    @Override
    public void resume() {
        super.resume();
        // Each resume asks the sound manager to play intro again.
        SoundManager.getInstance().playMusic("intro", true);
    }

    @Override
    public void pause() {
        super.pause();
        SoundManager soundManager = SoundManager.getInstance();
        // Both the music map and its intro entry may be null, so each is checked before stopping.
        if (soundManager.music != null) {
            MusicAsset music = soundManager.music.get("intro");
            if (music != null) {
                music.get().stop();
            }
        }
    }

    @Override
    public final boolean onLoadCheck() {
        // While an unclaimed daily-rewards panel is open, the load check dismisses it with false;
        // otherwise platform message 107 is sent. In both cases the base check gives the result.
        if (slidePanel == null || slidePanel.claimed) {
            game.platform.handleMessage(107, null);
        } else {
            slidePanel.dismiss(false);
        }
        return super.onLoadCheck();
    }

    @Override
    public void render(float delta) {
        // Only the alpha of clearColor is overridden, forced to 1, before the base render.
        Gdx.gl.glClearColor(clearColor.r, clearColor.g, clearColor.b, 1.0f);
        super.render(delta);
    }

    @Override
    public final String getScreenName() {
        return "menu";
    }

    /**
     * Shared by the banner strip and the get-it-now button, so either tap opens the banner route
     * and logs the shop-screen event.
     */
    final class BannerClickListener extends ClickListener {
        @Override
        public final void clicked(InputEvent event, float x, float y) {
            game.route(TilesRouter.Action.MENU_BANNER_CLICKED);
            AnalyticsEvents.trackShopScreenTrack();
        }
    }

    final class PurchaseDialogCallback implements DailyRewardsPanel.DismissListener {
        @Override
        public final void onDismiss(boolean purchaseClaimed) {
            // Runs when the panel closes: soft currency is converted with coin actions from the
            // layout either way; a claimed reward removes the gift button, while a refusal turns
            // off the automatic showing that initView checks.
            getCurrencyManager().convertAllSoftCurrency(layout.createCoinsConvertActions());
            if (purchaseClaimed) {
                rewardGroup.remove();
            } else {
                settings.setNeedToShowDailyRewards(false);
            }
        }
    }

    final class MenuStartListener extends ClickListener {
        @Override
        public final void clicked(InputEvent event, float x, float y) {
            showSlidePanel();
        }
    }

    final class RateUsClickListener extends ClickListener {
        @Override
        public final void clicked(InputEvent event, float x, float y) {
            // Recording the tap keeps buildScene from creating the image again; the image is
            // hidden now rather than removed, then platform message 28922 is sent.
            settings.markRateUsClicked();
            rateUsImage.setVisible(false);
            game.platform.handleMessage(28922, null);
        }
    }

    final class AnimationFinishedCallback implements CountdownLabel.FinishListener {
        @Override
        public final void onFinish() {
            // When the countdown ends the screen switches to the non-banner layout in place: the
            // banner actors are removed, the background set is added and positioned, and the two
            // toBack calls leave topBgImage at the very back with animationGroup just above it,
            // under every older actor; the piano effects, added last, stay in front.
            firstPurchaseBannerImage.remove();
            bannerLightImage.remove();
            elementBannerImage.remove();
            elementTimeBannerImage.remove();
            purchaseLabel.remove();
            purchaseGroup.remove();
            getItNowButton.remove();
            bannerGroup.remove();
            addPurchaseDisabledActors();
            positionNonPurchaseActors();
            animationGroup.toBack();
            topBgImage.toBack();
        }
    }

    final class MenuButtonClickListener extends ClickListener {
        /**
         * Index into menuButtonNames for the button this listener belongs to.
         */
        private int index;

        MenuButtonClickListener(int index) {
            this.index = index;
        }

        @Override
        public final void clicked(InputEvent event, float x, float y) {
            // A click is ignored when a new touch began in this same frame.
            if (Gdx.input.justTouched()) {
                return;
            }
            // Cases follow menuButtonNames; any index other than 1 to 4 goes to the journey route.
            switch (index) {
                case 2:
                    game.route(TilesRouter.Action.MENU_STORE_CLICKED);
                    AnalyticsEvents.trackShopScreenTrack();
                    break;
                case 1:
                    game.route(TilesRouter.Action.MENU_JUKEBOX_CLICKED);
                    break;
                case 3:
                    // The "top" button sends platform message 28795 instead of using the router.
                    game.platform.handleMessage(28795, null);
                    break;
                case 4:
                    game.route(TilesRouter.Action.MENU_MORE_APPS_CLICKED);
                    break;
                default:
                    game.route(TilesRouter.Action.MENU_JOURNEY_CLICKED);
                    // The journey default also logs the journey_tap tutorial event; of the other
                    // cases only the store logs an event.
                    AnalyticsEvents.trackTutorialEvent("journey_tap");
            }
        }
    }
}
