/*
 * Builds a full-screen offer dialog. buildScene creates the actors from the injected assets,
 * updateLayout places them relative to the card image and the dialog size, and addRootActors adds
 * them in draw order. A tap on the buy button starts a store purchase whose callback grants hard
 * currency, marks the player, logs analytics and closes with true, while the close button closes
 * with false. close reports to the optional callback, then on the next act removes the dialog and
 * disposes of the assets it was given.
 */
package unnamed;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dradario.inapplibrary.IaProduct;

/**
 * The background, atlas, effects, font and style fields must be assigned before buildScene, because
 * buildScene reads them and close disposes of them.
 */
public final class BuySomethingDialog extends Group implements TextProvider, Lifecycle {

    @Override
    public final void buildScene() {
        // The backdrop is sized to the dialog, so the dialog's size must be set before buildScene
        // runs.
        backdrop = new Image(background);
        ActorUtils.matchSize(this, backdrop);

        closeButton = new PressableImage(new TextureRegionDrawable(atlas.findRegion("btn_close")));
        closeButton.addListener(new CloseClickListener());

        TextureRegion bannerRegion = atlas.findRegion("title_level_complete");
        Label.LabelStyle labelStyle = new Label.LabelStyle(bigFont.font, Color.WHITE);
        Label titleLabel = new Label(localize("tiles_buy_something_title"), labelStyle);
        // The title must fit within half the banner region's width and 60% of its height.
        final float maxLabelWidth = bannerRegion.getRegionWidth() * 0.5f;
        final float maxLabelHeight = bannerRegion.getRegionHeight() * 0.6f;
        ActorUtils.setLabelScale(titleLabel, 110, 110);
        final float labelWidth = ActorUtils.getLabelWidth(titleLabel);
        // Each ratio is capped at 1 so the title only shrinks, and the smaller ratio wins. For
        // example, a 200-pixel-high banner allows 120 pixels, so a 150-pixel label gets a scale of
        // 0.8 unless the width ratio is smaller.
        titleLabel.setFontScale(Math.min(
                titleLabel.getHeight() > maxLabelHeight ? maxLabelHeight / titleLabel.getHeight() : 1,
                labelWidth > maxLabelWidth ? maxLabelWidth / titleLabel.getWidth() : 1
        ));
        TextureAtlas.AtlasRegion lightRegion = atlas.findRegion("light");
        PulsingGiftIcon giftIcon = new PulsingGiftIcon(lightRegion, titleEffect);
        titleBanner = new ResultBanner(giftIcon, bannerRegion, titleLabel, true);

        cardImage = new Image(atlas.findRegion("card_promo"));
        redBoard = new Image(atlas.findRegion("red_board"));
        removeAdsLabel = new Label(localize("tiles_buy_something_remove_ads"), bigLabelStyle);
        // The remove-ads text is limited to 80% of the red board's width, then resized to its
        // preferred size so updateLayout can centre it by its width.
        ActorUtils.fitLabelScale(removeAdsLabel, 110, 110, redBoard.getWidth() * 0.8f);
        ActorUtils.resizeToPref(removeAdsLabel);

        // The base amount is shown next to the first-purchase amount; updateLayout draws the red
        // line over the base amount.
        hardCountLabel = new Label(String.valueOf(offer.baseAmount), bigLabelStyle);
        redLine = new Image(atlas.findRegion("red_line"));
        crystalCountLabel = new Label(String.valueOf(offer.firstPayAmount), textLabelStyle);
        crystalImage = new Image(atlas.findRegion("crystal"));
        crystalImage.setScale(1.1f);

        Label buttonLabel = new Label(offer.getLabelText(this), bigLabelStyle);
        ButtonConfig buttonConfig = new ButtonConfig(new TextureRegion(atlas.findRegion("button_green")), buttonLabel);
        buyButton = new ActorButton<ButtonConfig>(buttonConfig);
        overlayActor = new Actor();
        // The overlay covers the whole dialog and is added last in addRootActors, above every
        // actor except the two that are brought to the front there.
        ActorUtils.matchSize(overlayActor, this);

        // The purchase listener is attached only when the posted runnable runs on the application
        // thread, so the buy button ignores taps until then.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public final void run() {
                buyButton.addListener(new PurchaseClickListener());
            }
        });
    }

    /**
     * Each tap clears the dialog's actions and restarts a 2-second timer that sets ready back to
     * true. A purchase starts only when ready was true, so a tap within 2 seconds of the previous
     * one does nothing and pushes the timer back again.
     */
    final class PurchaseClickListener extends ClickListener {

        @Override
        public final void clicked(InputEvent event, float x, float y) {
            clearActions();
            addAction(Actions.delay(2, Actions.run(new Runnable() {
                @Override
                public void run() {
                    ready = true;
                }
            })));
            if (ready) {
                ready = false;
                // The tap event carries a nested timed event with the same name that the
                // completion event uses.
                EventFactory.createEvent("purchase_tap").addProperty("source", "promo_special_offer").addNestedEvent(TimedEventFactory.createTimedEvent("special_promo_tracking")).sendTo(AnalyticsEvents.getAnalytics());
                ProductBilling productBilling = game.productStore;
                productBilling.purchase(offer.product, new ProductBilling.PurchaseCallback() {
                    @Override
                    public final void onResult(IaProduct iaProduct) {
                        // Consumable products are consumed right after the result arrives, so they
                        // can be bought again.
                        if (offer.product.productType == IaProduct.ProductType.CONSUMABLE) {
                            productBilling.consume(iaProduct);
                        }
                        PlayerProfile rewardManager = new PlayerProfile();
                        // The granted amount is the base amount times the configured first-pay
                        // multiplier. For example, a base of 100 with a multiplier of 2 adds 200
                        // hard currency.
                        final int reward = offer.baseAmount * GameConfig.getInstance().generalFeature.getFirstPayMultiplier();
                        game.services.getCurrencyManager().addHardCurrency(reward);
                        rewardManager.setGoldUser();
                        EventFactory.createEvent("purchase_completed").addProperty("source", "promo_special_offer").addNestedEvent(TimedEventFactory.createTimedEvent("special_promo_tracking")).sendTo(AnalyticsEvents.getAnalytics());
                        // Closing with true tells the callback that the purchase succeeded, then
                        // removes the dialog and disposes of its assets.
                        close(true);
                    }
                });
            }
        }
    }

    /**
     * Receives true after a completed purchase and false when the close button is used.
     */
    public interface ResultListener {
        void onResult(boolean success);
    }

    private Image backdrop;
    public Texture background;
    public TextureAtlas atlas;

    private Image closeButton;

    private ResultBanner titleBanner;
    private Image cardImage;
    private Image redBoard;
    private Label removeAdsLabel;
    private Label hardCountLabel;
    private Image redLine;
    private Label crystalCountLabel;
    private Image crystalImage;

    private Group buyButton;
    private Actor overlayActor;

    /**
     * Optional; close checks it for null before calling it.
     */
    public ResultListener callback;

    public ParticleEffectAsset titleEffect;
    public FontAsset bigFont;
    public FontAsset textFont;

    public PianoTilesGame game;
    public Label.LabelStyle bigLabelStyle;
    public Label.LabelStyle textLabelStyle;

    public BuySomethingDialog(TilesScreen context, ShopOffer offer) {
        this.offer = offer;
        this.context = context;
        this.game = context.getGame();
    }

    /**
     * Starts true so the first tap can purchase; PurchaseClickListener clears it and the delayed
     * action restores it.
     */
    boolean ready = true;


    @Override
    public final void updateLayout() {
        // The top inset moves the close button below the screen's top border.
        final float border = context.getTopInset();

        closeButton.setX(getWidth() - closeButton.getWidth());
        closeButton.setY(getHeight() - border - closeButton.getHeight());
        cardImage.setX((getWidth() - cardImage.getWidth()) / 2);
        cardImage.setY((getHeight() - cardImage.getHeight()) / 2);
        titleBanner.setX((getWidth() - titleBanner.getWidth()) / 2);
        titleBanner.setY(cardImage.getY() + cardImage.getHeight() * 0.96f);

        redBoard.setX((getWidth() - redBoard.getWidth()) / 2);
        redBoard.setY((getHeight() - redBoard.getHeight()) / 2 + redBoard.getHeight() * 0.3f);
        removeAdsLabel.setX(redBoard.getX() + (redBoard.getWidth() - removeAdsLabel.getWidth()) / 2);
        removeAdsLabel.setY(redBoard.getY() + (redBoard.getHeight() * 1.1f - removeAdsLabel.getHeight()) / 2);
        // The count row holds the base amount, a gap of 1.3 crystal widths and the crystal count,
        // and the row is centred by its total width.
        float countBlockWidth = ActorUtils.getLabelWidth(hardCountLabel) +
                crystalImage.getWidth() * 1.3f +
                ActorUtils.getLabelWidth(crystalCountLabel);
        hardCountLabel.setX((getWidth() - countBlockWidth) / 2);
        float hardCountWidth = hardCountLabel.getWidth();
        float hardCountX = hardCountLabel.getX();
        float redLineWidth = redLine.getWidth();
        float hardDiff = Math.abs(redLineWidth - hardCountWidth);
        float redLineX = redLineWidth < hardCountWidth ? hardCountX + hardDiff / 2 : hardCountX - hardDiff / 2;
        redLine.setX(redLineX);

        float hardRightPoint = hardCountLabel.getX() + ActorUtils.getLabelWidth(hardCountLabel);
        float redLineRightPoint = redLine.getX() + redLine.getWidth();
        // The crystal count starts after whichever ends further right, the label or the red line,
        // plus 10% of the crystal width as a gap.
        float crystalCountX = hardRightPoint;
        if (redLineRightPoint > hardRightPoint) {
            crystalCountX = redLineRightPoint;
        }
        crystalCountLabel.setX(crystalCountX + crystalImage.getWidth() * 0.1f);
        crystalCountLabel.setY(cardImage.getY() + cardImage.getHeight() * 0.25f);

        // The base amount is centred vertically on the crystal count, and the count's y must be
        // set first.
        hardCountLabel.setY(
                crystalCountLabel.getY() +
                        ActorUtils.getCenterOffsetY(crystalCountLabel, hardCountLabel));
        redLine.setY(hardCountLabel.getY() + redLine.getHeight() * 0.2f);

        crystalImage.setX(crystalCountLabel.getX() + crystalCountLabel.getWidth());
        // The crystal icon sits right after the count, centred on it and lowered by 10% of its own
        // height.
        crystalImage.setY(
                crystalCountLabel.getY() +
                        ActorUtils.getCenterOffsetY(crystalCountLabel, crystalImage) -
                        crystalImage.getHeight() * 0.1f);

        buyButton.setX((getWidth() - buyButton.getWidth()) / 2);
        // The buy button sits near the bottom of the card, 40% of its own height above the card's
        // bottom edge.
        buyButton.setY(cardImage.getY() + buyButton.getHeight() * 0.4f);
    }

    @Override
    public final void addRootActors() {
        addActor(backdrop);
        addActor(closeButton);
        addActor(titleBanner);
        addActor(cardImage);
        addActor(redBoard);
        addActor(removeAdsLabel);
        addActor(hardCountLabel);
        addActor(redLine);
        addActor(crystalCountLabel);
        addActor(crystalImage);
        addActor(buyButton);
        addActor(overlayActor);
        // The overlay is added last, so these two calls keep the close and buy buttons above it
        // and reachable by taps.
        closeButton.toFront();
        buyButton.toFront();
    }

    @Override
    public final String getScreenName() {
        return "buy_something";
    }

    @Override
    public final String localize(String key) {
        return context.localize(key);
    }

    final class CloseClickListener extends ClickListener {

        @Override
        public final void clicked(InputEvent event, float x, float y) {
            close(false);
        }
    }

    /**
     * The callback is called at once, while removal and disposal wait until the dialog's next act.
     */
    public void close(boolean result) {
        if (callback != null) {
            callback.onResult(result);
        }
        // The dialog owns the background, atlas, title effect and both fonts, and frees them after
        // it leaves the stage.
        addAction(Actions.run(new Runnable() {
            @Override
            public final void run() {
                BuySomethingDialog.this.remove();
                BuySomethingDialog.this.background.dispose();
                BuySomethingDialog.this.atlas.dispose();

                BuySomethingDialog.this.titleEffect.dispose();

                BuySomethingDialog.this.bigFont.dispose();
                BuySomethingDialog.this.textFont.dispose();
            }
        }));
    }

    public final ShopOffer offer;
    public final TilesScreen context;


    /**
     * The distinct characters of text, in their first order, as a font's glyph set.
     */
    public static String uniqueChars(String text) {
        StringBuilder chars = new StringBuilder();
        // indexOf searches the growing result, so each character is kept only on its first
        // appearance; for example, "aab" gives "ab".
        for (char c : text.toCharArray()) {
            if (chars.indexOf(String.valueOf(c)) < 0) {
                chars.append(c);
            }
        }
        return chars.toString();
    }

    /**
     * Builds a 150-pixel FreeType font with a 4-pixel border, a shadow 3 pixels below and only the
     * given glyphs.
     */
    public static FreeTypeFontGenerator.FreeTypeFontParameter createFontParameter(String chars) {
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.color = ColorPalette.getTextColor();
        parameter.borderWidth = 4;
        parameter.borderColor = ColorPalette.getBorderColor();
        parameter.shadowColor = ColorPalette.getItemBackground();
        parameter.shadowOffsetY = 3;
        parameter.size = 150;
        parameter.characters = chars;
        // Linear filtering keeps the glyphs smooth when labels scale this large font down.
        parameter.minFilter = Texture.TextureFilter.Linear;
        parameter.magFilter = Texture.TextureFilter.Linear;
        return parameter;
    }
}
