/*
 * Builds the start-bonus tile from a StartBonusModel and chooses how it is paid for: a free
 * tutorial grant, hard currency, soft currency for gold users, or a two-state control that offers
 * a rewarded video or a crystal purchase. Every click path that completes a purchase ends in
 * markBought, which swaps the dark images for the selected ones and drops the button. A separate
 * listener plays a sound on every click. Payments go through CurrencyManager, analytics events
 * record unlocks and shop visits, and a short balance routes to the no-currency screen.
 */
package unnamed;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.dradario.tiles.currency.CurrencyManager;
import com.dradario.tiles.model.bonuses.StartBonusModel;
import com.dradario.tiles.router.TilesRouter;
import com.dradario.tiles.ui.actor.button.TextualButtonWithImage;

/**
 * Bonus tile for the start of a level. It shows a purchase button until bought, then swaps in the
 * selected background and icon. The constructor order matters: buildScene builds the actors,
 * updateLayout places them and addRootActors attaches them.
 */
public final class StartBonusView extends Group implements Lifecycle {
    public final StartBonusModel model;
    /**
     * Purchase control chosen in buildScene; it stays null when the bonus is already bought, which
     * is why addRootActors adds it only if it is not null.
     */
    public Group button;
    private final TextureAtlas atlas;
    private final FontAsset skin;
    final PianoTilesGame screen;
    /**
     * Added and centred only for a tutorial grant.
     */
    private final ParticleEffectActor effects;
    private final TextProvider strings;
    /**
     * When true, the bonus is given without payment and the pulsing light and particle effect are
     * shown.
     */
    final boolean tutorialFree;
    final StartBonusCallback callback;
    final CurrencyManager currency;
    /**
     * A fresh profile for each view; it answers the gold-user and rewarded-video questions that
     * pick the payment path.
     */
    final PlayerProfile progress;
    private Image backgroundImage;
    private Image iconImage;
    private Image dailyLightImage;

    public StartBonusView(final PianoTilesGame screen,TextureAtlas atlas,FontAsset font, final StartBonusModel model,TextProvider strings,boolean tutorialFree,StartBonusCallback callback,ParticleEffectActor effect) {
        super();
        this.screen = screen;
        this.atlas = atlas;
        this.skin = font;
        this.model = model;
        this.strings = strings;
        this.tutorialFree = tutorialFree;
        this.callback = callback;
        this.effects = effect;
        currency = this.screen.services.getCurrencyManager();
        progress = new PlayerProfile();
        // buildScene must run before setOrigin, because the centred origin is computed from the
        // size taken from the background image.
        buildScene();
        setOrigin(Align.center);
        addListener(new PressScaleListener(this, false));
        // Plays the sound on every click, bought or not, alongside whichever purchase listener
        // buildScene added.
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.getInstance().playSound("score_bonus");
            }
        });
        // Layout and attaching come last, after buildScene has created every actor they touch.
        updateLayout();
        addRootActors();
}
    @Override
    public void buildScene() {
        // Read once, so both images and the choice of purchase button agree on the same state.
        final boolean isBought = model.isBought();
        createBackground(isBought);
        // The view takes the background's size before anything else is centred on it.
        ActorUtils.matchSize(this, backgroundImage);
        createIcon(isBought);
        if (!isBought) {
            String actionText = null;
            TextureAtlas.AtlasRegion priceIcon = null;
            // Picks the label text and price icon in priority order: tutorial grant, hard price,
            // gold user with a soft price, and otherwise the rewarded-video offer.
            if (tutorialFree) {
                actionText = this.strings.localize("tiles_game_tutorial_free_bonus");
            } else if (isHardPriced ()) {
                priceIcon = this.atlas.findRegion("crystal");
                actionText = String.valueOf(model.getViewParams().getCostHard());
            } else if (progress.isGoldUser()) {
                priceIcon = this.atlas.findRegion("icon_coin");
                actionText = String.valueOf(model.getViewParams().getCostSoft());
            } else {
                priceIcon = atlas.findRegion("icon_ADS");
                actionText = strings.localize("tiles_game_see_ads");
            }
            TextureAtlas.AtlasRegion background = atlas.findRegion("button_blue_start");
            Label.LabelStyle labelStyle = new Label.LabelStyle(skin.font, Color.WHITE);
            final Label label = new Label(actionText, labelStyle);
            // The tutorial button is plain; its listener reports onBonusTaken, marks the bonus
            // bought and then removes itself, so later clicks only play the sound.
            if (tutorialFree) {
                ButtonConfig buttonConfig = new ButtonConfig(background, label);
                button = new ActorButton<>(buttonConfig);
                addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        callback.onBonusTaken();
                        markBought();
                        StartBonusView.this.removeListener(this);
                    }
                });
            } else if (isHardPriced() || progress.isGoldUser()) {
                ImageButtonConfig back = new ImageButtonConfig(background, label, priceIcon).setImagePosition(TextualButtonWithImage.ImagePosition.CENTER);
                button = new TextualButtonWithImage<>(back);
                // Attached to the whole view rather than to the button, so a click anywhere on the
                // tile attempts the purchase.
                addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // isLocked is false once the bonus is bought; otherwise it is true for a
                        // tutorial grant, or else the result of the hard or soft balance check, or
                        // else whether a rewarded video is available. When it is true, the
                        // purchase goes ahead.
                        boolean isLocked = model.isBought ()? false : tutorialFree ? true : isHardPriced ()? currency.canBuyForHard(model.getViewParams ().getCostHard ()) : progress.isGoldUser () ? currency.canBuyForSoft(model.getViewParams ().getCostSoft ()) :
                         progress.hasRewardedVideo();
                        if (isLocked) {
                            // Only paid purchases deduct currency and log the unlock, with the
                            // first trackBoostUnlock argument false for hard currency and true for
                            // soft.
                            if (!tutorialFree) {

                                if (isHardPriced()) {
                                    int currencyCost = model.getViewParams().getCostHard();
                                    currency.addHardCurrency(-currencyCost);
                                    AnalyticsEvents.trackBoostUnlock(false, currencyCost, boostName());
                                } else if (progress.isGoldUser()) {
                                    int currencyCost = model.getViewParams().getCostSoft();
                                    currency.addSoftCurrency(-currencyCost);
                                    AnalyticsEvents.trackBoostUnlock(true, currencyCost, boostName());
                                }
                            }
                            markBought();
                        } else if (!model.isBought ()){
                            screen.route(TilesRouter.Action.GAME_START_BONUS_NO_CURRENCY);
                            final String boostName = boostName();
                            AnalyticsEvents.addLevelNumberProperty(AnalyticsEvents.addSourceProperty(TimedEventFactory.createTimedEvent("shop_screen_track")).addProperty("boost_name", boostName)).sendTo(AnalyticsEvents.getAnalytics());
                        }
                    }
                });
            } else {
                // Rewarded-video path: the first state is a reward button with a notification
                // badge showing getRewardedVideoCount, and the second is a buy button priced at
                // hardForRewardedVideo crystals.
                TextureAtlas.AtlasRegion video = atlas.findRegion("icon_ADS");
                TextureAtlas.AtlasRegion nottification = atlas.findRegion("base_nottification");
                Label label1 = new Label(String.valueOf(progress.getRewardedVideoCount()), labelStyle);
                RewardButtonConfig builder = new RewardButtonConfig(background, label, video, nottification, label1, labelStyle);
                RewardButton rewardButton = new RewardButton(builder);
                String valueOf = String.valueOf(GameConfig.getInstance().generalFeature.hardForRewardedVideo);
                ImageButtonConfig imageButtonConfig = new ImageButtonConfig(background, new Label(valueOf, labelStyle), atlas.findRegion("crystal"))
                        .setImagePosition(TextualButtonWithImage.ImagePosition.CENTER);
                TextualButtonWithImage button = new TextualButtonWithImage<>(imageButtonConfig);
                final UnlockableButton unlockable = new UnlockableButton(screen, rewardButton, button);
                // Where the currency check sends the player when crystals are short.
                unlockable.action = TilesRouter.Action.GAME_START_BONUS_NO_CURRENCY;
                // Runs after either the video reward or the crystal payment succeeds; it marks the
                // bonus bought, logs boost_unlock and removes the routing listener through
                // wrapped, so no second unlock can follow.
                UnlockableButton.ForwardingClickListener forwarding = new UnlockableButton.ForwardingClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // wrapWithCurrencyCheck has already removed its crystal price before this
                        // listener runs on that route.
                        if (!tutorialFree) {
                            if (isHardPriced()) {
                                final int currencyCost = model.getViewParams ().getCostHard();
                                currency.addHardCurrency(-currencyCost);
                                AnalyticsEvents.trackBoostUnlock(false, currencyCost, boostName());
                            } else if (progress.isGoldUser()) {
                                final int currencyCost = model.getViewParams().getCostSoft();
                                currency.addSoftCurrency(-currencyCost);
                                AnalyticsEvents.trackBoostUnlock(true, currencyCost, boostName());
                            }
                        }
                        markBought();
                        final String boostName = boostName();
                        AnalyticsEvents.createRewardedVideoLevelEvent("boost_unlock").addProperty("boost_name", boostName).sendTo(AnalyticsEvents.getAnalytics());
                        StartBonusView.this.removeListener(wrapped);
                    }
                };
                // Both wrappers forward to the same listener, so either route ends in the same
                // unlock.
                final ClickListener clicksWithRewardedVideo = unlockable.wrapWithRewardedVideo(forwarding);
                final ClickListener clicksWithCurrency = unlockable.wrapWithCurrencyCheck(forwarding);
                // Routes the click to the rewarded video or to the currency purchase, depending on the shown state
                addListener(forwarding.wrapped = new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // flipped is true while the reward button is shown, so a click then goes
                        // through the video; after a video error the buy button shows and clicks
                        // pay in crystals.
                        if (unlockable.flipped) {
                            clicksWithRewardedVideo.clicked(event, x, y);
                        } else {
                            clicksWithCurrency.clicked(event, x, y);
                        }
                    }
                });
                this.button = unlockable;
            }
            // Centres the button horizontally and leaves its y as it is.
            this.button.setX((getWidth() - button.getWidth()) / 2);
        }
        // The light pulses between 85% and 105% scale, taking 1.15 s each way, so a full cycle
        // lasts 2.3 s.
        if (tutorialFree) {
            dailyLightImage = new Image(atlas.findRegion("light_daily"));
            ActorUtils.centerIn(dailyLightImage, this);
            dailyLightImage.setOrigin(Align.center);
            dailyLightImage.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(0.85f, 0.85f, 1.15f), Actions.scaleTo(1.05f, 1.05f, 1.15f))));
        }
    }
        @Override
        public void updateLayout () {
            // Only tutorial grants add the particle effect, so only they need it centred.
            if (tutorialFree) {
                ActorUtils.centerIn(effects, this);
            }
        }

        private void createBackground ( final boolean isBought){
            String regionName = null;
            regionName = isBought ? "base_white_start" : "base_dark_start";
            backgroundImage = new Image(atlas.findRegion(regionName));

        }

        private void createIcon ( final boolean isBought){
            final TextureAtlas resources = this.atlas;
            String regionName = null;
           // LIGHTNING and TEACHER get their own icons; every other type uses the time icon, with
           // the select variant once bought.
           switch (model.getBonusBehaviourModel().getType()){
               case LIGHTNING:  regionName=isBought ? "lightning_select_start" : "lightning_start";break;
               case TEACHER: regionName=isBought?"teacher_select_start":"teacher_start";break;
               default:  regionName=isBought?"time_select_start":"time_start";
           }

            final TextureAtlas.AtlasRegion region = resources.findRegion(regionName);
            iconImage = new Image(region);
        }

        /**
         * Lower-case enum name used as boost_name in analytics, so TEACHER gives teacher.
         */
        final String boostName () {
            return model.getBonusBehaviourModel().getType().name().toLowerCase();
        }

        /**
         * Everything not marked for rewarded video counts as priced in hard currency.
         */
        final boolean isHardPriced () {
            return !model.getViewParams().isForRewardedVideo();
        }

        @Override
        public void addRootActors () {
            // Added back to front: light, effect, background, icon, then the button on top; the
            // light and the button may be null and are then skipped.
            ActorUtils.addIfNotNull(this, dailyLightImage);
            if (tutorialFree) {
                addActor(effects);
            }
            addActor(backgroundImage);
            addActor(iconImage);
            ActorUtils.addIfNotNull(this, button);
        }

        /**
         * Swaps to the selected images and drops the purchase button, while the light and effects
         * stay. The old images must be removed before their fields are replaced, or they would
         * remain on screen.
         */
        final void markBought () {
            backgroundImage.remove();
            iconImage.remove();
            button.remove();
            createBackground(true);
            createIcon(true);
            addActor(backgroundImage);
            addActor(iconImage);
            model.setBought(true);
        }

        /**
         * Within this class it is called only on the tutorial grant.
         */
        public interface StartBonusCallback {
            void onBonusTaken();
        }
}
