/*
 * Builds a store card for one pack entirely in its constructor. It picks atlas regions, localized
 * texts and label styles from the pack's type and its isFeatured and isLimited flags. It lays each
 * piece out against the card size and against the other pieces, then adds them in a fixed draw
 * order. Free packs get an ads icon with a count badge, paid packs a remove-ads caption and a
 * price label, limited packs a bonus icon and bonus amount, and featured packs a countdown on the
 * stripe. Non-featured cards shrink on press, and a featured card routes STORE_VIDEO_FINISHED when
 * its countdown ends.
 */
package unnamed;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.dradario.tiles.model.store.StorePackModel;
import com.dradario.tiles.router.TilesRouter;

public final class StorePackView extends Group {

    /**
     * Used only by the countdown's finish callback.
     */
    private PianoTilesGame actionHandler;
    private AtlasAsset atlas;
    private SizePair resources;
    private StorePackModel pack;
    private TextProvider strings;

    private Image packBackground;
    private Image stripe;
    private Label removeAdsLabel;
    private Label freeLabel;
    private Label amountLabel;
    private Image currencyIcon;
    private Image bonusIcon;
    private Label bonusLabel;
    private Label priceLabel;
    private Image adsIcon;
    private Image notificationIcon;
    /**
     * Public; set only for free packs and null for the others.
     */
    public Label badgeLabel;
    private CountdownLabel timer;
    private Label.LabelStyle whiteStyle;
    private Label.LabelStyle yellowStyle;

    public StorePackView(PianoTilesGame actionHandler, AtlasAsset atlas, SizePair resources, StorePackModel pack, TextProvider strings) {
        this.actionHandler = actionHandler;
        this.atlas = atlas;
        this.resources = resources;
        this.pack = pack;
        this.strings = strings;

        // Yellow text uses the second font and white text the first, through makeLabelStyle.
        yellowStyle = new Label.LabelStyle(this.resources.second.font, Color.YELLOW);
        whiteStyle = makeLabelStyle(Color.WHITE);

        final String background;
        // Any type other than the three sizes, FREE included, falls to the red base.
        switch (this.pack.type) {
            case SMALL:
                background = "1_blue_base";
                break;
            case MEDIUM:
                background = "2_blue_base";
                break;
            case BIG:
                background = "3_blue_base";
                break;
            default:
                background = "3_red_base";
        }
        final TextureAtlas.AtlasRegion packBackgroundRegion = this.atlas.findRegion(background);
        packBackground = new Image(packBackgroundRegion);
        // Every free-pack piece is dimmed with the same argument, the negation of isFeatured, so
        // all of them change together.
        if (this.pack.type == StorePackModel.PackType.FREE) ActorUtils.setDimmed(packBackground, !this.pack.isFeatured);
        // The card takes the background's size, and the center origin makes the press scaling
        // shrink it around its middle.
        ActorUtils.matchSize(this, packBackground);
        setOrigin(Align.center);
        // Featured cards get no press listener, so they neither shrink nor play the sound.
        if (!this.pack.isFeatured) {
            addListener(new PressScaleListener(this, true));
        }

        final String stripeName = this.pack.type == StorePackModel.PackType.FREE ? "green_element" : "red_element";
        final TextureAtlas.AtlasRegion stripeRegion = this.atlas.findRegion(stripeName);
        stripe = new Image(stripeRegion);
        // Centering uses 110% of the stripe's height, which puts it slightly low: a height of 300
        // and a stripe height of 60 give 117 instead of 120.
        stripe.setPosition(0, (getHeight() - stripe.getHeight() * 1.1f) / 2);
        if (this.pack.type == StorePackModel.PackType.FREE) ActorUtils.setDimmed(stripe, !this.pack.isFeatured);

        // Paid packs caption the stripe with remove-ads text, and non-featured free packs with the
        // free text. A featured pack's stripe holds the countdown instead.
        if (this.pack.type != StorePackModel.PackType.FREE) {
            removeAdsLabel = new Label(this.strings.localize("tiles_store_remove_ads"), whiteStyle);
            ActorUtils.fitLabelScale(removeAdsLabel, 30, this.resources.firstSize(), stripe.getWidth() * 0.8f);
            ActorUtils.resizeToPref(removeAdsLabel);
            centerOnBar(removeAdsLabel);
        }
        if (this.pack.type == StorePackModel.PackType.FREE && !this.pack.isFeatured) {
            freeLabel = new Label(this.strings.localize("tiles_store_free"), yellowStyle);
            ActorUtils.fitLabelScale(freeLabel, 43, this.resources.secondSize(), stripe.getWidth() * 0.8f);
            ActorUtils.resizeToPref(freeLabel);
            centerOnBar(freeLabel);
        }

        // The large number is the pack's id; a free pack's amount appears on the badge instead.
        amountLabel = new Label(String.valueOf(this.pack.id), whiteStyle);
        ActorUtils.setLabelScale(amountLabel, 50, this.resources.firstSize());
        if (this.pack.type == StorePackModel.PackType.FREE && this.pack.isFeatured) {
            ActorUtils.setDimmed(amountLabel, false);
        }
        if (this.pack.isLimited) {
            final TextureAtlas.AtlasRegion bonusRegion = this.atlas.findRegion("1_element");
            bonusIcon = new Image(bonusRegion);
        }

        // FREE uses money, limited paid packs crystal and other paid packs crystal2. Limited and
        // free icons are enlarged by 10%.
        final String currencyName = this.pack.type == StorePackModel.PackType.FREE ? "money" : this.pack.isLimited ? "crystal" : "crystal2";
        final TextureAtlas.AtlasRegion currencyIconRegion = this.atlas.findRegion(currencyName);
        currencyIcon = new Image(currencyIconRegion);
        if (this.pack.isLimited || this.pack.type == StorePackModel.PackType.FREE) {
            currencyIcon.setScale(1.1f);
        }
        if (this.pack.type == StorePackModel.PackType.FREE) ActorUtils.setDimmed(currencyIcon, !this.pack.isFeatured);
        if (this.pack.isLimited) {
            // The bonus text is the pack id multiplied by the first-pay multiplier from
            // GameConfig.
            bonusLabel = new Label(String.valueOf(this.pack.id * GameConfig.getInstance().generalFeature.getFirstPayMultiplier()), yellowStyle);
            ActorUtils.setLabelScale(bonusLabel, 50, this.resources.secondSize());
        }

        if (this.pack.type != StorePackModel.PackType.FREE) {
            // The product id is shown as given, centered and placed 7% of the height above the
            // bottom.
            priceLabel = new Label(this.pack.productId, whiteStyle);
            ActorUtils.fitLabelScale(priceLabel, 60, this.resources.firstSize(), getWidth() * 0.8f);
            priceLabel.setPosition((getWidth() - ActorUtils.getLabelWidth(priceLabel)) / 2f, getHeight() * 0.07f);
        }

        if (this.pack.type == StorePackModel.PackType.FREE) {
            final TextureAtlas.AtlasRegion adsIconRegion = this.atlas.findRegion("ads_icon");
            adsIcon = new Image(adsIconRegion);
            ActorUtils.setDimmed(adsIcon, !this.pack.isFeatured);
            adsIcon.setPosition((getWidth() - adsIcon.getWidth()) / 2f, getWidth() * 0.08f);
        }
        if (this.pack.type == StorePackModel.PackType.FREE) {
            final TextureAtlas.AtlasRegion notificationIconRegion = this.atlas.findRegion("base_nottification_store");
            notificationIcon = new Image(notificationIconRegion);
            ActorUtils.setDimmed(notificationIcon, !this.pack.isFeatured);
            // The notification icon overlaps the ads icon's top-right corner by 30% of its own
            // size: an ads icon at x 100 and width 80 with a 40-wide notification gives x 152.
            notificationIcon.setPosition(
                    adsIcon.getX() + adsIcon.getWidth() - notificationIcon.getWidth() * 0.7f,
                    adsIcon.getY() + adsIcon.getHeight() - notificationIcon.getHeight() * 0.7f);
        }
        if (this.pack.type == StorePackModel.PackType.FREE) {
            final Label.LabelStyle bonusLabelStyle = makeLabelStyle(Color.YELLOW);
            badgeLabel = new Label(String.valueOf(this.pack.amount), bonusLabelStyle);
            ActorUtils.setLabelScale(badgeLabel, 30, this.resources.firstSize());
            ActorUtils.setDimmed(badgeLabel, !this.pack.isFeatured);
            ActorUtils.resizeToPref(badgeLabel);
            // The badge text is centered on the notification icon using the ActorUtils offsets,
            // with x pulled in to 97% of the offset and y raised by 6% of the icon's width.
            badgeLabel.setX(notificationIcon.getX() + ActorUtils.getCenterOffsetX(notificationIcon, badgeLabel) * 0.97f);
            badgeLabel.setY(notificationIcon.getY() + notificationIcon.getWidth() * 0.06f + ActorUtils.getCenterOffsetY(notificationIcon, badgeLabel));
        }

        if (this.pack.isFeatured) {
            // The countdown is created for any featured pack, whatever its type.
            timer = new CountdownLabel(whiteStyle, false, new StoreVideoCallback());
            float width = getWidth() * 0.9f;
            ActorUtils.fitLabelScale(timer, 51, this.resources.firstSize(), width);
            ActorUtils.resizeToPref(timer);
            timer.setPosition(ActorUtils.getCenterOffsetX(stripe, timer),
                    stripe.getY() + (stripe.getHeight() - timer.getHeight()) / 2 * 2f);
        }

        // Layout bundles
        float firstElementX = (getWidth() - (ActorUtils.getLabelWidth(amountLabel) + currencyIcon.getWidth())) / 2f;
        // Limited paid packs center a wider row (amount, bonus text and currency with a 30% gap)
        // at 23% of the height; other packs use the pair at 25%.
        if (this.pack.type != StorePackModel.PackType.FREE && this.pack.isLimited) {
            amountLabel.setPosition((getWidth() - (ActorUtils.getLabelWidth(amountLabel) + currencyIcon.getWidth() * 1.3f + ActorUtils.getLabelWidth(bonusLabel))) / 2f,
                    getHeight() * 0.23f);
        } else {
            amountLabel.setPosition(firstElementX, getHeight() * 0.25f);
        }
        if (this.pack.isLimited) {
            final Vector2 bonusIconPosition;
            Actor subject = amountLabel;
            Actor referent = bonusIcon;
            // The bonus icon is placed at the amount label's position plus the center offsets,
            // with the x offset halved when the label is wider than the icon.
            float referentX = subject.getWidth() > referent.getWidth() ?
                    ActorUtils.getCenterOffsetX(subject, referent) * 0.5f :
                    ActorUtils.getCenterOffsetX(subject, referent);
            float referentY = ActorUtils.getCenterOffsetY(subject, referent);
            referentX += subject.getX();
            referentY += subject.getY();
            bonusIconPosition = new Vector2(referentX, referentY);
            bonusIcon.setPosition(bonusIconPosition.x, bonusIconPosition.y);
        }
        if (this.pack.isLimited) {
            float x = amountLabel.getX();
            float maxX = x + ActorUtils.getLabelWidth(amountLabel);
            float currencyX = bonusIcon.getX() + bonusIcon.getWidth();
            // The bonus text starts after whichever ends further right, the amount label or the
            // bonus icon, plus 30% of the currency icon's width. A label ending at 130, an icon
            // ending at 120 and a currency width of 40 give 142.
            float currencyStartX = currencyX > maxX ? currencyX : maxX;
            float bonusX = currencyStartX + currencyIcon.getWidth() * 0.3f;
            float bonusY = amountLabel.getY();
            bonusLabel.setPosition(bonusX, bonusY);
        }

        float currencyX = 0;
        // The currency icon sits a quarter of its own height above the amount label's y.
        float currencyY = amountLabel.getY() + currencyIcon.getHeight() * 0.25f;

        // In limited paid packs the currency icon follows the bonus text; in all other packs it
        // follows the amount label.
        if (this.pack.type != StorePackModel.PackType.FREE && this.pack.isLimited) {
            if (this.pack.isLimited) {
                currencyX = bonusLabel.getX() + ActorUtils.getLabelWidth(bonusLabel);
            } else {
                currencyX = 0f;
            }
        } else {
            currencyX = amountLabel.getX() + ActorUtils.getLabelWidth(amountLabel);
        }

        currencyIcon.setPosition(currencyX, currencyY);

        // Children draw in the order they are added: background, then stripe, then the texts and
        // icons, with the timer last. addIfNotNull skips pieces not built for this kind of pack.
        addActor(packBackground);
        addActor(stripe);
        ActorUtils.addIfNotNull(this, removeAdsLabel);
        ActorUtils.addIfNotNull(this, freeLabel);
        addActor(amountLabel);
        ActorUtils.addIfNotNull(this, bonusIcon);
        addActor(currencyIcon);
        ActorUtils.addIfNotNull(this, bonusLabel);
        ActorUtils.addIfNotNull(this, priceLabel);
        ActorUtils.addIfNotNull(this, adsIcon);
        ActorUtils.addIfNotNull(this, notificationIcon);
        ActorUtils.addIfNotNull(this, badgeLabel);
        ActorUtils.addIfNotNull(this, timer);

        // The timer starts only after it is attached, from the seconds left read from a new
        // PlayerProfile.
        if (timer != null) timer.start(new PlayerProfile().getRestoreVideoSecondsLeft());
    }

    private Label.LabelStyle makeLabelStyle(Color color) {
        return new Label.LabelStyle(resources.first.font, color);
    }

    /**
     * Centers on the stripe horizontally, which works because the stripe sits at x 0, and
     * vertically against 105% of its height, which lifts the label slightly. It uses the label's
     * own width, so callers resize the label to its preferred size first.
     */
    private void centerOnBar(Label label) {
        label.setPosition(
                (stripe.getWidth() - label.getWidth()) / 2f,
                stripe.getY() + (stripe.getHeight() * 1.05f - label.getHeight()) / 2f
        );
    }

    /**
     * Routes STORE_VIDEO_FINISHED through the game's router when the featured countdown ends.
     */
    final class StoreVideoCallback implements CountdownLabel.FinishListener {
        @Override
        public void onFinish() {
            actionHandler.route(TilesRouter.Action.STORE_VIDEO_FINISHED);
        }
    }

}
