/*
 * Builds the popup shown when energy needs restoring. It holds an energy bar, a restore button, a
 * start or map button, an offer to buy unlimited energy, and decorative hearts around a teacher
 * image. The player's profile is read once in the constructor to pick the restore path. Gold users
 * pay soft currency, and everyone else gets an UnlockableButton made of a reward button and a
 * crystal button. Buying unlimited energy goes through the product billing with analytics events
 * on tap and on result. RestoreListener receives every outcome, and each call to it is guarded by
 * a null check. While attached, energyListener keeps the bar in step with progress updates.
 */
package unnamed;

import android.text.TextUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.dradario.inapplibrary.IaProduct;
import com.dradario.tiles.router.TilesRouter;
import com.dradario.tiles.ui.actor.bar.EnergyBar;
import com.dradario.tiles.ui.actor.bar.BasicDrawablesMap;

public final class EnergyRestorePopup extends BaseGroup {
    private final FontAsset energyModel;
    private final ParticleEffectAsset sessionModel;
    private final float hideThreshold;
    /**
     * May be null. Every call to it goes through a null check.
     */
    final RestoreListener restoreListener;
    private final PlayerProfile energyState;

    private final boolean softRestoreEnabled;

    private FadeOverlay highlight;

    private Label restoreLabel;
    /**
     * Holds the soft-currency LabelledImageButton when softRestoreEnabled is true, and the
     * UnlockableButton otherwise. onAttach casts it to Refreshable only in the second case.
     */
    Group restoreButton;
    private Group unlimitedButton;

    private Label.LabelStyle labelStyle;

    private EnergyBar energyBar;

    private TeacherPopup teacherPopup;
    /**
     * Five hearts. Their scales, rotations and layout cases are all indexed 0 to 4, so changing
     * this length means changing those three places as well.
     */
    private Image[] heartImages = new Image[5];

    private Label offerLabel;
    private ActorButton startButton;
    private PressableImage mapButton;

    /**
     * Read by addRootActors. Only updateLayout clears it, when the offer label would rise past
     * hideThreshold.
     */
    private boolean showHearts = true;

    public interface RestoreListener {
        void onEnergyRestored();

        void onUnlimitedBought();

        void onStartClicked();

        void onMapClicked();
    }

    /**
     * Rebuilds the bar from every energy value it receives. canRepeat is always true, so this stays
     * subscribed until onDetach unsubscribes it.
     */
    private final Callback2<Integer> energyListener = new Callback2<Integer>(){
        @Override
        public void handle(Integer energy) {
            // Every update rebuilds all of the bar's states from the new energy value rather than
            // changing one state.
            energyBar.setStates(EnergyBar.buildStates(energy));
        }

        @Override
        public boolean canRepeat() {
            return true;
        }
    };

    /**
     * Order matters. highlight must exist before buildScene, which calls createOverlay on it. The
     * start and map listeners can only be attached after buildScene creates those buttons.
     * updateLayout must run before addRootActors because it may clear showHearts.
     */
    public EnergyRestorePopup(FontAsset energyModel, ParticleEffectAsset sessionModel,
                              TextProvider localizer, float hideThreshold,
                              RestoreListener restoreListener) {
        super(localizer);
        this.energyModel = energyModel;
        this.sessionModel = sessionModel;
        this.hideThreshold = hideThreshold;
        this.restoreListener = restoreListener;

        // A new profile object is created here. The restore path, the price label and the
        // start-or-map choice are all read from it.
        energyState = new PlayerProfile();
        // Read once here. It decides which restore button buildScene builds and whether onAttach
        // refreshes it, so it must not change afterwards.
        softRestoreEnabled = energyState.isGoldUser();

        // Sized to the current stage's width and height, so the screen and its stage must exist
        // when the popup is built.
        highlight = new FadeOverlay(this, new TextureRegionDrawable(atlas.findRegion("black_pixel")),
                game.getScreen().getStage().getWidth(), game.getScreen().getStage().getHeight());

        buildScene();

        // Both listeners are attached here, although addRootActors adds only one of the two
        // buttons.
        startButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (restoreListener != null) {
                    restoreListener.onStartClicked();
                }
            }
        });

        mapButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (restoreListener != null) {
                    restoreListener.onMapClicked();
                }
            }
        });

        updateLayout();
        addRootActors();
    }

    /**
     * Logs the tap and then starts the purchase. Nothing else happens until onResult fires.
     */
    class PurchaseListener extends ClickListener {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            PianoTilesGame game = EnergyRestorePopup.this.game;
            IaProduct product = PianoTilesGame.getEnergyProduct();
            String sku = product.sku;
            // The tap is logged before the purchase starts, so a tap is recorded even when the
            // purchase never completes.
            EventFactory.createEvent("purchase_tap")
                    .addProperty("purchase_name", sku)
                    .addProperty("source", "restore_energy_unlim")
                    .addFunctionProperty("level_number", new AnalyticsEvents.LevelIndexProvider())
                    .sendTo(AnalyticsEvents.getAnalytics());
            final ProductBilling billing = game.productStore;
            billing.purchase(product, new ProductBilling.PurchaseCallback() {
                @Override
                public void onResult(IaProduct product) {
                    // Consumable products are consumed right away, before unlimited energy starts.
                    // Other product types are left as they are.
                    if (product.productType == IaProduct.ProductType.CONSUMABLE) {
                        billing.consume(product);
                    }
                    // The reward comes first, then analytics, then the listener. onUnlimitedBought
                    // therefore sees unlimited energy already started.
                    energyState.startUnlimitedEnergy();
                    AnalyticsEvents.trackPurchase();
                    String sku = product.sku;
                    EventFactory.createEvent("purchase_completed")
                            .addProperty("purchase_name", sku)
                            .addProperty("source", "restore_energy_unlim")
                            .addFunctionProperty("level_number", new AnalyticsEvents.LevelIndexProvider())
                            .sendTo(AnalyticsEvents.getAnalytics());
                    if (restoreListener != null) {
                        restoreListener.onUnlimitedBought();
                    }
                }
            });
        }
    }

    @Override
    public void buildScene() {
        // Must run before addRootActors, which calls addOverlay on the same overlay.
        highlight.createOverlay();

        final TextureAtlas atlas = EnergyRestorePopup.this.atlas;
        EnergyBar.BasicDrawables hearts = new EnergyBar.BasicDrawables();
        hearts.emptyDrawable = AtlasDrawables.createDrawable(atlas, "white_heart_energy");
        hearts.fillDrawable = AtlasDrawables.createDrawable(atlas, "red_heart_energy");
        BasicDrawablesMap source = new BasicDrawablesMap(hearts);
        energyBar = new EnergyBar(source);
        teacherPopup = new TeacherPopup(atlas, 4);
        teacherPopup.addCard(new PulsingGiftIcon(atlas.findRegion("light_energy"), sessionModel));

        // Assigned before createRestoreButton and the other labels below, all of which read
        // labelStyle.
        labelStyle = new Label.LabelStyle(EnergyRestorePopup.this.energyModel.font, Color.WHITE);
        Label startLabel = new Label(model.localize("tiles_game_start"), labelStyle);
        ButtonConfig startConfig = new ButtonConfig(atlas.findRegion("button_green"), startLabel);
        startButton = new ActorButton<>(startConfig);

        mapButton = new PressableImage(new TextureRegionDrawable(atlas.findRegion("button_map")));

        restoreLabel = new Label(model.localize("tiles_game_restore_energy"), labelStyle);

        if (softRestoreEnabled) {
            // The price shown is read once, here. The click handler reads it again, so the amount
            // charged is the config's value at tap time.
            int softPrice = GameConfig.getInstance().priceFeature.getEnergyRestoreSoft();
            LabelledButtonBuilder builder =
                    createRestoreButton("" + softPrice, "icon_coin");
            LabelledImageButton restoreButton = new LabelledImageButton(builder);
            restoreButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    int softPrice = GameConfig.getInstance().priceFeature.getEnergyRestoreSoft();
                    // Charges by adding the negated price only after canBuyForSoft passes.
                    // Otherwise it routes to the no-currency screen and nothing is charged or
                    // restored.
                    if (getCurrencyManager().canBuyForSoft(softPrice)) {
                        getCurrencyManager().addSoftCurrency(-softPrice);
                        AnalyticsEvents.trackCurrencyUse("restore_energy", true, softPrice);
                        if (restoreListener != null) {
                            restoreListener.onEnergyRestored();
                        }
                    } else {
                        game.route(TilesRouter.Action.GAME_RESTORE_ENERGY_NO_CURRENCY);
                        AnalyticsEvents.trackShopLevel();
                    }
                }
            });
            this.restoreButton = restoreButton;
        } else {
            RewardButtonConfig unlockableConfig = new RewardButtonConfig(
                    atlas.findRegion("button_blue"),
                    new Label(model.localize("tiles_game_restore"), labelStyle),
                    atlas.findRegion("icon_ADS"),
                    atlas.findRegion("base_nottification"),
                    new Label(String.valueOf(energyState.getRewardedVideoCount()), labelStyle),
                    labelStyle);
            RewardButton rewardButton = new RewardButton(unlockableConfig);

            LabelledButtonBuilder builderCrystal =
                    createRestoreButton("1", "crystal");
            LabelledImageButton crystalButton = new LabelledImageButton(builderCrystal);

            UnlockableButton unlockableButton = new UnlockableButton(game, rewardButton, crystalButton);
            // Set so the unlockable button can route to the no-currency screen, the same action
            // the soft path uses.
            unlockableButton.action = TilesRouter.Action.GAME_RESTORE_ENERGY_NO_CURRENCY;
            unlockableButton.addClickListeners(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (restoreListener != null) {
                        restoreListener.onEnergyRestored();
                    }

                    AnalyticsEvents.createRewardedVideoEvent("restore_energy")
                            .addFunctionProperty("level_number", new AnalyticsEvents.LevelIndexProvider())
                            .sendTo(AnalyticsEvents.getAnalytics());

                    ((TwoStateButton) restoreButton).toggle();
                }
            });
            this.restoreButton = unlockableButton;
        }

        String purchasePrice;
        IaProduct energyProduct = PianoTilesGame.getEnergyProduct();
        // Falls back to the localized get text when no product exists or its price string is null
        // or empty. Otherwise the store's price string is shown as it is.
        if (energyProduct == null || TextUtils.isEmpty(energyProduct.price)) {
            purchasePrice = model.localize("tiles_game_get");
        } else {
            purchasePrice = energyProduct.price;
        }

        Label unlimitedLabel = new Label(purchasePrice, labelStyle);
        ButtonConfig unlimitedConfig =
                new ButtonConfig(atlas.findRegion("button_blue"), unlimitedLabel);
        unlimitedButton = new ActorButton<>(unlimitedConfig);
        unlimitedButton.addListener(new PurchaseListener());

        offerLabel = new Label(model.localize("tiles_game_unlimited_energy_offer"), labelStyle);
        offerLabel.setAlignment(Align.center);
        // Scaled from 70, the font size and the unlimited button's width, then resized to its
        // preferred size, so later centring uses the fitted size.
        ActorUtils.fitLabelScale(offerLabel, 70, energyModel.parameter.size, unlimitedButton.getWidth());
        ActorUtils.resizeToPref(offerLabel);

        createHearts();
    }

    /**
     * Builds a blue button with the localized restore text, an icon region and a price text. Both
     * restore paths use it: the coin price and "1" with the crystal icon.
     */
    private LabelledButtonBuilder createRestoreButton(String priceLabel, String icon) {
        Label restoreLabel = new Label(model.localize("tiles_game_restore"), labelStyle);
        Label priceTextLabel = new Label(priceLabel, labelStyle);


        LabelledButtonBuilder crystalBuilder =
                new LabelledButtonBuilder(atlas.findRegion("button_blue"), restoreLabel, atlas.findRegion(icon), priceTextLabel);
        return crystalBuilder;
    }

    private void createHearts() {
        // Entry i of each array belongs to heart i. For example, the fourth heart is drawn at 0.8
        // scale and rotated by 20.
        float[] scales = new float[] {1, 1, 1, 0.8f, 0.7f};
        int[] rotations = new int[] {-20, -40, 10, 20, 15};
        for (int i = 0; i < heartImages.length; i++) {
            Image heart = new Image(new TextureRegionDrawable(atlas.findRegion("heart")));
            heart.setScale(scales[i]);
            heart.setRotation(rotations[i]);

            heartImages[i] = heart;
        }
    }

    @Override
    public void updateLayout() {
        float teacherWidth = teacherPopup.getWidth();

        // Stacks the controls downward from the teacher image's bottom, each one's bottom placed a
        // multiple of its own height below the one above. For example, with the teacher at y 500
        // and a label 50 high, the label sits at 430. A bar 60 high then sits at 358, its top 12
        // below the label.
        restoreLabel.setPosition(
                (teacherWidth - restoreLabel.getPrefWidth()) / 2,
                teacherPopup.teacherImage.getY() - restoreLabel.getPrefHeight() * 1.4f);

        energyBar.setPosition(
                (teacherWidth - energyBar.getWidth()) / 2,
                restoreLabel.getY() - energyBar.getHeight() * 1.2f);

        restoreButton.setPosition(
                (teacherWidth - restoreButton.getWidth()) / 2,
                energyBar.getY() - restoreButton.getHeight() * 1.2f);

        startButton.setPosition(
                (teacherWidth - startButton.getWidth()) / 2,
                restoreButton.getY() - startButton.getHeight() * 1.1f);

        // Puts the map button in the bottom-left corner, inset by a tenth of its own size.
        mapButton.setPosition(mapButton.getWidth() * 0.1f, mapButton.getHeight() * 0.1f);

        //unlimited
        float off = unlimitedButton.getHeight() * 0.08f;

        unlimitedButton.setX(ActorUtils.getCenterOffsetX(teacherPopup, unlimitedButton));
        // Puts the unlimited button above the teacherPopup's top, with a gap of 8% of the button's
        // height.
        unlimitedButton.setY(off + teacherPopup.getTop());

        //offer
        offerLabel.setX(ActorUtils.getCenterOffsetX(teacherPopup, offerLabel));
        offerLabel.setY(getOfferY());

        for (int i = 0; i < heartImages.length; i++) {
            Image heart = heartImages[i];
            // Positions use the scaled size, so smaller hearts sit closer to their anchor. For
            // example, heart 0 with a scaled width of 40 on a 600-wide popup goes to x
            // 600-40*2.7=492.
            float heartLeftSpace = ActorUtils.getScaledWidth(heart);
            float heartBottomSpace = ActorUtils.getScaledHeight(heart);
            switch (i) {
                case 0: {
                    float startX = teacherPopup.getWidth() - heartLeftSpace * 2.7f;
                    float startY =
                            teacherPopup.teacherImage.getY() + heartBottomSpace * 3f;

                    heart.setPosition(startX, startY);
                }
                break;
                case 1: {
                    float startX = teacherPopup.getWidth() - heartLeftSpace * 2f;
                    float startY =
                            teacherPopup.teacherImage.getY() + heartBottomSpace * 5f;

                    heart.setPosition(startX, startY);
                }
                break;
                case 2: {
                    float startX = heartLeftSpace * 2.5f;
                    float startY =
                            teacherPopup.teacherImage.getY() + heartBottomSpace * 3.7f;

                    heart.setPosition(startX, startY);

                }
                break;
                case 3: {
                    float startX = heartLeftSpace * 2f;
                    float startY =
                            teacherPopup.teacherImage.getY() + heartBottomSpace * 1.2f;

                    heart.setPosition(startX, startY);

                }
                break;
                case 4: {
                    float startY =
                            teacherPopup.teacherImage.getY() + heartBottomSpace * 7f;

                    // Heart 4 sits one scaled width from the left edge, the highest of the five at
                    // seven scaled heights above the teacher image.
                    heart.setPosition(heartLeftSpace, startY);
                }
                break;
            }
        }

        // The offer does not fit: drop the teacher, the card and the hearts
        if (offerLabel.getTop() > hideThreshold) {
            // Must be set here, before addRootActors reads it.
            showHearts = false;
            // Only the teacher image and the card are removed. The popup keeps its size, so the
            // centring above still holds.
            teacherPopup.hideTeacher();
            if (teacherPopup.card != null) {
                teacherPopup.card.remove();
            }
            // With the teacher hidden, the button moves down to just above popupBg's top, and the
            // offer label is placed again above the button's new position.
            unlimitedButton.setY(teacherPopup.popupBg.getTop()
                    + unlimitedButton.getHeight() * 0.2f);
            offerLabel.setY(getOfferY());
        }

    }

    private float getOfferY() {
        // Places the offer label's bottom 20% of the button's height above the unlimited button's
        // top.
        return unlimitedButton.getHeight() * 0.2f + unlimitedButton.getTop();
    }

    @Override
    public void addRootActors() {
        // Added first, so the overlay draws behind every actor added after it.
        highlight.addOverlay();

        Actor teacher = teacherPopup;
        addActor(teacher);
        addActor(restoreLabel);
        addActor(restoreButton);
        addActor(energyBar);

        // Energy is read at the moment the actors are added. With energy above zero only the start
        // button is shown, and otherwise only the map button.
        if (energyState.getEnergy() > 0) {
            addActor(startButton);
        } else {
            addActor(mapButton);
        }

        addActor(offerLabel);
        addActor(unlimitedButton);

        if (showHearts) {
            for (Image h : heartImages) {
                addActor(h);
            }
        }
    }

    @Override
    protected void onAttach() {
        // The cast holds only for the UnlockableButton built when softRestoreEnabled is false.
        if (!softRestoreEnabled) {
            ((Refreshable) restoreButton).refresh();
        }

        // Subscribes on each attach, and onDetach removes the same listener instance.
        game.services.getProgress().setStateListener(energyListener);
    }

    @Override
    protected void onDetach() {
        super.onDetach();
        game.services.getProgress().removeStateListener(energyListener);
    }

    public void setHighlight(boolean set) {
        if (set) {
            // Setting the highlight uses a longer fade to a non-zero second value. Clearing it
            // uses a quick fade with both values zero.
            highlight.fadeTo(0.0f, 0.4f, .15f);
        } else {
            highlight.fadeTo(0.0f, 0.0f, .05f);
        }
    }
}
