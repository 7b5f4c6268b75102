/*
 * Builds the store screen, which shows three paid packs tied to in-app products and one free pack
 * earned through rewarded video, laid out in a two-by-two grid under a title banner. createAssets
 * runs first and bakes the localized title, the clock digits and the first product's price into
 * the fonts. onShowInit then builds the pack models from remote config and billing products and
 * calls initView, which runs buildScene, updateLayout and addRootActors in that order.
 * isAlternateStore picks which three products are shown and whether a purchase gets the first-pay
 * multiplier. Back navigation goes through onLoadCheck, which runs a soft-currency conversion
 * before leaving.
 */
package unnamed;

import android.text.TextUtils;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dradario.inapplibrary.IaProduct;
import com.dradario.rewardedvideo.Unlocker;
import com.dradario.tiles.currency.BaseTransaction;
import com.dradario.tiles.model.store.StorePackModel;
import com.dradario.tiles.router.TilesRouter;

public class StoreScreen extends TilesScreen<EmptyState> {
    private static final String RESOURCE_ATLAS = "store_screen/store_screen";
    private static final String TITLE_FONT_NAME = "OfficinaSansBlackC";
    /**
     * This size is used for both fonts. The store title label is drawn with bodyFont and scaled
     * down by TITLE_FONT_SCALE.
     */
    public static final int TITLE_FONT_SIZE = 60;
    public static final float TITLE_FONT_SCALE = 0.8f;
    private static final float TITLE_FONT_OUTLINE_WIDTH = 2.5f;
    private static final int TITLE_FONT_SHADOW_OFFSET = 3;

    private ParticleEffectAsset particles;
    private FontAsset titleFont;
    private SizePair storeView;
    private StorePackModel freePack;
    private StorePackModel[] packs;
    private ResultBanner titleBanner;
    private Group packGroup;
    private Actor backButton;
    private StorePackView[] packButtons;
    private StorePackView freeButton;

    /**
     * Index i of this array drives the PRODUCTS lookup, packs[i] and packButtons[i], so reordering
     * it moves both the product and the grid slot.
     */
    private StorePackModel.PackType[] packTypes = new StorePackModel.PackType[]{StorePackModel.PackType
            .SMALL, StorePackModel.PackType
            .MEDIUM, StorePackModel.PackType
            .BIG};

    /**
     * Evaluated after the TilesScreen constructor has set settings, and fixed for the life of this
     * screen instance.
     */
    private boolean isAlternateStore = settings.shouldShowFirstPurchase();
    /**
     * Set in createAssets. When it is false, onShowInit registers a billing callback that routes
     * to STORE_RELOAD.
     */
    private boolean productLoaded;

    public StoreScreen(PianoTilesGame game) {
        super(game, false);
    }

    @Override
    protected final Asset[] createAssets() {
        AssetManager assetManager = game.assetManager;
        atlas = new AtlasAsset(assetManager, RESOURCE_ATLAS);
        backgroundAsset = new TextureAsset(assetManager, "background/background");
        particles = TilesScreen.createParticles("title_2");

        String title = getLocalizedTitle();
        // Fonts are generated only for the characters listed, so any text drawn later must fall
        // within these sets. The title font gets the title, the digits and the colon; bodyFont
        // also gets the first product's price, a comma and a period.
        String chars = title + getClockChars();

        String productsKeys = "";
        // Only PRODUCTS[0] is looked up here, whichever store variant is shown.
        IaProduct firstProduct = getGame().productStore.findProduct(PianoTilesGame.PRODUCTS[0].sku);
        if (firstProduct != null) {
            productsKeys += firstProduct.price;
            productLoaded = !TextUtils.isEmpty(firstProduct.price);
        }

        FontAsset.Builder.FontOptions bodyFontOptions = FontAsset.builder(TITLE_FONT_NAME).options().addCharacters(chars + productsKeys + ",.");
        bodyFontOptions.size = TITLE_FONT_SIZE;
        bodyFont = bodyFontOptions.buildFont();

        FontAsset.Builder titleFontBuilder = FontAsset.builder(TITLE_FONT_NAME);
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.color = ColorPalette.getTextColor();
        parameter.borderWidth = TITLE_FONT_OUTLINE_WIDTH;
        parameter.borderColor = ColorPalette.getBorderColor();
        parameter.shadowColor = ColorPalette.getItemBackground();
        parameter.shadowOffsetY = TITLE_FONT_SHADOW_OFFSET;
        parameter.size = TITLE_FONT_SIZE;
        parameter.characters = chars;
        parameter.minFilter = Texture.TextureFilter.Linear;
        parameter.magFilter = Texture.TextureFilter.Linear;
        titleFontBuilder.parameter = parameter;
        titleFont = titleFontBuilder.build();


        return new Asset[]{atlas, backgroundAsset, particles, bodyFont, titleFont};
    }

    @Override
    public void pause() {
        super.pause();
        stage.getRoot().clearListeners();
    }

    @Override
    public final BarsPanel createLayout() {
        return BarsPanel.builder(getGame(), topInset).build();
    }

    @Override
    public final void onShowInit() {
        ProductBilling productBilling = getGame().productStore;

        if (!productLoaded) {
            productBilling.setListener(new ProductBilling.Callback2() {
                @Override
                public void run() {
                    getGame().route(TilesRouter.Action.STORE_RELOAD);
                }
            });
        }

        storeView = new SizePair(bodyFont, titleFont);

        final GameConfig gameConfig = GameConfig.getInstance();
        final int softDropCount = gameConfig.priceFeature.getRewardedVideoDropSoft();

        final int videoCount = settings.getRewardedVideoCount();
        packs = new StorePackModel[3];

        ProductBilling products = getGame().productStore;

        for (int i = 0; i < packs.length; i++) {
            // getShopHard() needs at least three entries, one for each paid pack.
            int amount = gameConfig.priceFeature.getShopHard()[i];
            // The alternate store uses PRODUCTS[0..2]; the regular store uses PRODUCTS[3..5].
            IaProduct iaProduct = products.findProduct(
                    PianoTilesGame.PRODUCTS[isAlternateStore ? i : i + 3].sku);

            StorePackModel.Builder packBuilder = new StorePackModel.Builder(amount, packTypes[i]);
            packBuilder.isLimited = isAlternateStore;

            // An unknown product shows an empty price, and a product without a price shows the
            // localized get label. Example with currency "$": "$1.99" becomes "$ 1.99". With
            // currency "€": "1,99€" becomes "1,99 €". replace acts on every occurrence of the
            // symbol.
            String productPrice = iaProduct == null ? "" : !TextUtils.isEmpty(iaProduct.price) ? iaProduct.price : localize("tiles_store_get");
            String currencySymbol = iaProduct == null ? "" : !TextUtils.isEmpty(iaProduct
                    .currency) ? iaProduct.currency : "";
            if (!TextUtils.isEmpty(currencySymbol)) {
                if (productPrice.indexOf(currencySymbol) == 0) {
                    productPrice = productPrice.replace(currencySymbol, currencySymbol + " ");
                } else {
                    productPrice = productPrice.replace(currencySymbol, " " + currencySymbol);
                }
            }

            // productId carries the display price string, not a product key.
            packBuilder.productId = productPrice;
            packs[i] = packBuilder.build();
        }

        // softDropCount goes into the builder's first argument, and amount is then overwritten
        // with the number of videos left. With zero videos left the pack is marked featured, and
        // the click listener then plays no video.
        StorePackModel.Builder builder = new StorePackModel.Builder(softDropCount, StorePackModel.PackType.FREE);
        builder.amount = videoCount;

        if (videoCount == 0) {
            builder.isFeatured = true;
        }

        freePack = builder.build();

        initView();

        // The screen-view event is sent only on a fresh entry, not when the state says the screen
        // was reopened.
        if (!getState2().reopened) {
            AnalyticsEvents.trackShopScreen();
        }
    }

    @Override
    public final void onEnter() {
        // onShowInit already calls initView, so calling initView here as the base onEnter does
        // would build the scene twice.
        if (!initialized) {
            onShowInit();
            initialized = true;
        }
    }

    @Override
    public final void buildScene() {
        Label title = new Label(localize("tiles_store_title"), new Label
                .LabelStyle(bodyFont.font, Color.WHITE));
        title.setFontScale(TITLE_FONT_SCALE);

        TextureAtlas.AtlasRegion lightAtlasRegion = atlas.findRegion("light");
        TextureAtlas.AtlasRegion bannerAtlasRegion = atlas.findRegion("title_level_complete");

        PulsingGiftIcon cardActor = new PulsingGiftIcon(lightAtlasRegion, particles);
        titleBanner = new ResultBanner(cardActor, bannerAtlasRegion, title, true);
        // The banner is centred horizontally, with its top edge at the screen height minus
        // topInset.
        titleBanner.setPosition((screenWidth - titleBanner.getWidth()) / 2, screenHeight - topInset - titleBanner
                .getHeight());

        backButton = new PressableImage(new TextureRegionDrawable(atlas.findRegion("button_back")));
        // The back button is offset by 10% of its own size from the left edge and from topInset.
        backButton.setPosition(backButton.getWidth() * 0.1f, topInset + backButton.getHeight() * 0.1f);
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                handleBack();
            }
        });

        freeButton = new StorePackView(getGame(), atlas, storeView, freePack, StoreScreen.this);
        freeButton.addListener(new PackClickListener(freeButton, freePack));

        packButtons = new StorePackView[packs.length];

        for (int i = 0; i < packButtons.length; i++) {
            packButtons[i] = new StorePackView(getGame(), atlas, storeView, packs[i], StoreScreen.this);
            packButtons[i].addListener(new PackClickListener(packButtons[i], packs[i]));
        }

        packGroup = new Group();
        // The group is two pack rows tall and sits directly below the banner. Scaling in
        // updateLayout pivots around the origin set here.
        packGroup.setSize(screenWidth, packButtons[0].getHeight() * 2);
        packGroup.setPosition(0, titleBanner.getY() - packButtons[0].getHeight() * 2);
        packGroup.setOrigin(screenWidth / 2, titleBanner.getY());
    }

    @Override
    public final void updateLayout() {
        super.updateLayout();

        // Example: a group at y 300 with the back button top at 350 gives an overlap of -50. For a
        // group 500 tall the scale is 1 - 50/500 = 0.9.
        float overlap = packGroup.getY() - (backButton.getY() + backButton.getHeight());

        if (overlap < 0) {
            float scale = 1 - -overlap / packGroup.getHeight();
            packGroup.setScale(scale);
        }

        // The two columns are each one button wide, with a gap of 0.15 of a button between them.
        // Example: screenWidth 720 and button width 300 give startX (720 - 645) / 2 = 37.5 and
        // endX 37.5 + 345 = 382.5.
        float startX = (screenWidth - packButtons[0].getWidth() * 2.15f) / 2;
        float endX = startX + packButtons[0].getWidth() * 1.15f;
        float startY = packButtons[0].getHeight();
        packButtons[0].setPosition(startX, startY);
        packButtons[1].setPosition(endX, startY);
        // The bottom row keeps the y its views already have, so only x is set.
        packButtons[2].setX(startX);
        freeButton.setX(endX);
    }

    @Override
    public final void addRootActors() {
        addActor2(titleBanner);

        // The free button is added first, so the paid packs draw on top of it.
        packGroup.addActor(freeButton);

        for (StorePackView packButton : packButtons) {
            packGroup.addActor(packButton);
        }

        addActor2(packGroup);
        addActor2(backButton);
    }

    @Override
    public final boolean onLoadCheck() {
        // Touch stays off until the conversion transaction commits. Then the screen goes back and
        // touch is restored.
        disableTouch();

        getCurrencyManager().getAllSoftCurrencyConversion()
                .setFlowController(layout.createCoinsConvertActions())
                .addListener(new BaseTransaction.Listener() {
                    @Override
                    public void onCommitted(BaseTransaction transaction) {
                        game.goBack();
                        enableTouch();
                    }
                }).commit();

        // Returns at once. Leaving the screen happens later, in onCommitted.
        return true;
    }

    /**
     * Shared by every PackClickListener, so a tap on any pack blocks taps on all packs for 0.1 s.
     */
    boolean canClick = true;

    @Override
    public final String getScreenName() {
        return "store";
    }

    /**
     * Handles a tap on one pack. After the debounce, the free pack starts a rewarded video and a
     * paid pack starts a billing purchase.
     */
    final class PackClickListener extends ClickListener {
        private StorePackView button;
        private StorePackModel pack;

        PackClickListener(StorePackView button, StorePackModel pack) {
            this.button = button;
            this.pack = pack;
        }

        @Override
        public final void clicked(InputEvent event, float x, float y) {
            // Clicks are blocked for a short moment after each click
            if (!canClick) {
                // A tap inside the lock window restarts the 0.1 s timer, so rapid tapping keeps
                // the lock on.
                clearActions2();
                canClick = false;
                addScreenAction(Actions.delay(0.1f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        canClick = true;
                    }
                })));
                return;
            }
            // clearActions2 removes every action queued on the stage root, not only the previous
            // unlock timer.
            clearActions2();
            canClick = false;
            addScreenAction(Actions.delay(0.1f, Actions.run(new Runnable() {
                @Override
                public void run() {
                    canClick = true;
                }
            })));

            final int id = pack.id;

            if (pack.type == StorePackModel.PackType.FREE) {
                // A video is set up only while the pack is not featured, that is while videos are
                // left, and the profile reports a video available.
                if (!pack.isFeatured && settings.hasRewardedVideo()) {
                    if (!settings.hasRewardedVideo()) {
                        getGame().route(TilesRouter.Action.STORE_RELOAD);
                    } else {
                        AnalyticsEvents.trackRewardedVideoPurchase(AnalyticsEvents.createPurchaseTapEvent());
                        ((PianoTilesGame) getGame()).getUnlocker()
                                .setCallback(new Unlocker.UnlockCallback() {
                                    @Override
                                    public void onRewarded() {
                                        // onRewarded only re-enables touch on the pack button.
                                        button.setTouchable(Touchable.enabled);
                                    }

                                    @Override
                                    public void onClosed() {
                                    }

                                    @Override
                                    public void onStarted() {
                                        // The reward is granted when the video starts. One video
                                        // use is spent, the badge shows the new remaining count,
                                        // and the pack id is credited as soft currency.
                                        settings.useRewardedVideo();
                                        int videoCount = settings.getRewardedVideoCount();
                                        button.badgeLabel.setText(videoCount + "");
                                        getCurrencyManager().addSoftCurrency(id);
                                        AnalyticsEvents.trackStoreOpened();
                                        AnalyticsEvents.trackPurchaseCompleted();
                                    }

                                    @Override
                                    public void onError(Unlocker.Error error) {
                                        RewardedClickListener.reportError();
                                    }
                                });
                    }

                }
            } else {
                // The product offset depends on the store variant
                int padding = isAlternateStore ? 0 : 3;
                int packIndex = 0;

                // The pack type is mapped back to a product index. Example: MEDIUM is index 1,
                // which becomes PRODUCTS[4] in the regular store and PRODUCTS[1] in the alternate
                // one. If no type matches, the index stays 0.
                for (int i = 0; i < packTypes.length; i++) {
                    if (packTypes[i] == pack.type) {
                        packIndex = i + padding;
                        break;
                    }
                }

                IaProduct product = PianoTilesGame.PRODUCTS[packIndex];
                final ProductBilling productBilling = getGame().productStore;
                productBilling.purchase(product, new ProductBilling.PurchaseCallback() {

                    @Override
                    public void onResult(IaProduct product) {

                        AnalyticsEvents.trackPurchase();
                        String purchaseName = product.sku;
                        AnalyticsEvents.createPurchaseCompletedEvent()
                                .addProperty("purchase_name", purchaseName)
                                .sendTo(AnalyticsEvents.getAnalytics());

                        // Consumable products are consumed before the currency is added, so they
                        // can be bought again.
                        if (product.productType == IaProduct.ProductType.CONSUMABLE) {
                            productBilling.consume(product);
                        }

                        // Example: in the alternate store, a pack id of 100 with a multiplier of 2
                        // credits 200 hard currency. Otherwise the id is credited as is.
                        final int amount = isAlternateStore ?
                                id * GameConfig.getInstance().generalFeature.getFirstPayMultiplier() : id;
                        getCurrencyManager().addHardCurrency(amount);
                        settings.setGoldUser();
                        ((PianoTilesGame) getGame()).route(TilesRouter.Action.STORE_RELOAD);
                    }
                });
                // The tap event is sent right after the purchase request, whatever its result.
                String purchaseName = product.sku;
                AnalyticsEvents.createPurchaseTapEvent()
                        .addProperty("purchase_name", purchaseName)
                        .sendTo(AnalyticsEvents.getAnalytics());
            }
        }

    }
}
