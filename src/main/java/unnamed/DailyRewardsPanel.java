/*
 * Shows the daily-reward popup. The constructor loads an atlas, two particle effects and two
 * fonts, then runs buildScene, updateLayout and addRootActors in that order to create, position
 * and attach the actors. A carousel of cards previews the bonus for each day from the current
 * streak day through day 7. Below it are a get button and, for non-gold players, a rewarded-video
 * button that pays the multiplied bonus; gold players see a label there instead. Each claim
 * credits soft currency, advances the streak stored in PlayerProfile, requests a one-day
 * notification and calls dismiss. dismiss sets the shared claimed flag so later clicks do nothing,
 * then slides the panel away and frees its assets.
 */
package unnamed;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.dradario.tiles.local_notifications.ILocalNotification;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class DailyRewardsPanel extends Group implements TextProvider, Lifecycle {

    /**
     * Set by dismiss. Both claim handlers return early once it is true, so a second click during
     * the slide-out animation cannot credit the bonus twice.
     */
    public boolean claimed;
    private final DismissListener listener;
    public final TilesScreen context;

    private Image background;
    private Image giftTitle;
    private PulsingGiftIcon baseLight;
    private Label titleLabel;

    private PackCarousel arrows;

    private Group rewardButton;
    private Group getButton;

    /**
     * currentDay is the streak count, read once at construction; claims write the new count to the
     * profile but leave this field unchanged. multiplier comes from config and scales the bonus
     * for gold users and for the rewarded-video claim.
     */
    int currentDay, multiplier;
    Image shadow;
    PlayerProfile dailyState;
    PianoTilesGame services;

    private TextureAtlas atlas;
    private ParticleEffectAsset giftEffect, titleEffect;
    private FontAsset titleFont, rewardFont;
    private Label.LabelStyle labelStyle;

    public DailyRewardsPanel(final TilesScreen context, DismissListener listener) {
        this.context = context;
        this.listener = listener;
        dailyState = new PlayerProfile();
        services = context.getGame();
        currentDay = dailyState.getDaysInARow();
        multiplier = GameConfig.getInstance().generalFeature.getDailyDropMultiplier();

        atlas = new TextureAtlas("gfx/daily_rewards/daily_rewards.pack");

        giftEffect = TilesScreen.createParticles("gift_1");
        titleEffect = TilesScreen.createParticles("title");
        // The title font and the reward font parameter are both built with these extra characters,
        // so both fonts contain their glyphs. The characters are the platform message reply
        // followed by the screen's clock characters.
        String text = services.platform.handleMessage(28917, new NotificationBuilder().withString("")).getString() + services.getScreen().getClockChars();
        titleFont = FontAsset.builder("OfficinaSansBlackC")
            .options()
            .addCharacters(text)
            .buildFont();
        FontAsset.Builder rewardFontBuilder = FontAsset.builder("OfficinaSansBlackC");
        rewardFontBuilder.parameter = GoldLabel.createFontParameter(text);
        rewardFont = rewardFontBuilder.build();

        // Assets must be loaded before buildScene, which reads titleFont.font through labelStyle
        // and titleFont.parameter.size.
        giftEffect.load();
        titleEffect.load();
        titleFont.load();
        rewardFont.load();

        // Every label in the panel is built with this one style, so they all render in the title
        // font.
        labelStyle = new Label.LabelStyle(titleFont.font, Color.WHITE);
        // Order matters: updateLayout reads sizes set in buildScene, and addRootActors adds the
        // actors that were built.
        buildScene();
        updateLayout();
        addRootActors();

        // Reports a multiplier of 1 as soon as the panel is built; the rewarded claim later
        // reports the real multiplier.
        AnalyticsEvents.trackCurrencyMultiplied(1);
    }

    // parts ---------------------------------------------------------------------------------------------------------
    @Override
    public void buildScene() {

        // background
        background = new Image(atlas.findRegion("background"));
        ActorUtils.matchSize(this, background);
        // dark overlay
        shadow = new Image(atlas.findRegion("shadow"));
        // With touch disabled, input passes through the overlay instead of being caught by it.
        shadow.setTouchable(Touchable.disabled);
        shadow.getColor().a = 0.6f;
        shadow.setSize(getWidth(), getHeight() * 2);
        // gift icon
        giftTitle = new Image(atlas.findRegion("gift_title"));
        giftTitle.setTouchable(Touchable.disabled);
        // base texture
        TextureAtlas.AtlasRegion region = atlas.findRegion("base_light");
        baseLight = new PulsingGiftIcon(region, titleEffect);
        // title text
        titleLabel = new Label(localize("tiles_daily_rewards_title"), labelStyle);
        titleLabel.setAlignment(Align.center);
        // The label is fitted with the font's generated size as both size arguments and 35% of the
        // gift title width as the target. It is then resized to its preferred size, so
        // updateLayout can center it by its final width and height.
        int size = titleFont.parameter.size;
        float labelScale = giftTitle.getWidth() * 0.35f;
        ActorUtils.fitLabelScale(titleLabel, size, size, labelScale);
        ActorUtils.resizeToPref(titleLabel);

        // The carousel receives the day cards from createDayItems, the two arrow regions and the
        // panel width.
        arrows = new PackCarousel(createDayItems(), atlas.findRegion("arrow_daily"), atlas.findRegion("arrow2_daily"), getWidth());

        // reward button
        if (dailyState.isGoldUser()) {
            // No listener is attached to the GoldLabel, so a gold user's only claim path is the
            // get button, which applies the multiplier for them.
            rewardButton = new GoldLabel(atlas, rewardFont, localize("tiles_daily_rewards_reward_x"), multiplier);
        } else {
            //create real button
            String text = localize("tiles_daily_rewards_reward_x") + multiplier;
            RewardButtonConfig config = new RewardButtonConfig(atlas.findRegion("button_bg"),
                    new Label(text, labelStyle),
                    atlas.findRegion("icon_ADS_daily"),
                    atlas.findRegion("base_nottification_store"),
                    new Label(String.valueOf(dailyState.getRewardedVideoCount()), labelStyle),
                    labelStyle);
            rewardButton = new RewardButton(config);
            // onRewarded is the grant path for the video button. It pays bonusForDay times
            // multiplier whatever the gold status; with a day bonus of 200 and a multiplier of 2
            // it credits 400.
            rewardButton.addListener(new RewardedClickListener(services.getUnlocker()) {

                @Override
                protected void onRewarded(InputEvent event, float x, float y) {
                    if (claimed) {
                        return;
                    }
                    AnalyticsEvents.trackCurrencyMultiplied(multiplier);
                    AnalyticsEvents.createRewardedVideoEvent("daily_bonus").sendTo(AnalyticsEvents.getAnalytics());
                    // watching the video always grants the multiplied bonus
                    int sc = bonusForDay(currentDay) * multiplier;
                    EventFactory.createEvent("daily_bonus_got")
                        .addProperty("x_multiplicator", multiplier)
                        .addProperty("soft_currency_got", sc)
                        .addProperty("successively_count", currentDay)
                        .sendTo(AnalyticsEvents.getAnalytics());
                    services.services.getCurrencyManager().addSoftCurrency(sc);
                    PlayerProfile state = dailyState;
                    // The streak wraps after 7: claiming on day 7 gives 8, which resets to 1, so
                    // the next panel's carousel starts again at day 1.
                    int days = state.getDaysInARow() + 1;
                    if (days > 7) {
                        days = 1;
                    }
                    AnalyticsEvents.trackDaysInRow(days);
                    state.setDaysInARow(days);
                    state.saveLastDailyRewardTime();
                    state.markDailyRewardsGotFirstTime();
                    state.setNeedToShowDailyRewards(true);
                    // dismiss(true) reports a successful claim to the listener and starts the
                    // slide-out; the notification request below still runs in the same call.
                    dismiss(true);
                    // One day in seconds, 86400, is sent with the DAILY notification type name in
                    // a platform message.
                    int triggerTime = (int) (TimeUnit.DAYS.toSeconds(1));
                    ILocalNotification.NotificationType type = ILocalNotification.NotificationType.DAILY;
                    NotificationBuilder builder = new NotificationBuilder().
                            withValue(triggerTime).
                            withString(type.name());
                    services.platform.handleMessage(28804, builder);
                }
            });

            rewardButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // This listener is separate from onRewarded and runs on every click of the
                    // video button, so the profile records the click even if no reward follows.
                    dailyState.setDailyRewardsVideoClicked(true);
                }
            });
        }

        // get button
        Label textLabel = new Label(localize("tiles_daily_rewards_get"), labelStyle);
        // The amount comes from scaledBonus, so it already includes the multiplier for gold users
        // and matches what the click handler below pays.
        Label amountLabel = new Label(scaledBonus(currentDay) + "", labelStyle);
        LabelledButtonBuilder builder = new LabelledButtonBuilder(atlas.findRegion("button_bg"),
                textLabel,
                atlas.findRegion("icon_money_button"),
                amountLabel);
        getButton = new LabelledImageButton(builder);
        getButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (claimed) {
                    return;
                }
                // The grant steps are the same as in the video path, except that the multiplier
                // applies only to gold users. A non-gold user on day 1 gets exactly the base
                // bonus.
                boolean gold = dailyState.isGoldUser();
                int sc = bonusForDay(currentDay);
                if (gold) {
                    sc *= multiplier;
                }
                EventFactory.createEvent("daily_bonus_got")
                        .addProperty("x_multiplicator", multiplier)
                        .addProperty("soft_currency_got", sc)
                        .addProperty("successively_count", currentDay)
                        .sendTo(AnalyticsEvents.getAnalytics());
                services.services.getCurrencyManager().addSoftCurrency(sc);
                PlayerProfile state = dailyState;
                int days = state.getDaysInARow() + 1;
                if (days > 7) {
                    days = 1;
                }
                AnalyticsEvents.trackDaysInRow(days);
                state.setDaysInARow(days);
                state.saveLastDailyRewardTime();
                state.markDailyRewardsGotFirstTime();
                state.setNeedToShowDailyRewards(true);
                dismiss(true);
                int triggerTime = (int) (TimeUnit.DAYS.toSeconds(1));
                ILocalNotification.NotificationType type = ILocalNotification.NotificationType.DAILY;
                NotificationBuilder builder = new NotificationBuilder()
                        .withValue(triggerTime)
                        .withString(type.name());
                services.platform.handleMessage(28804, builder);
            }
        });
    }

    @Override
    public void updateLayout() {
        // Horizontal positions use the screen width from context, while vertical positions use the
        // panel height.
        float panelWidth = context.getScreenWidth();

        // upper row
        float y = getHeight() * 0.87f;
        giftTitle.setX((panelWidth - giftTitle.getWidth()) / 2f);
        giftTitle.setY(y);

        baseLight.setX((panelWidth - baseLight.getWidth()) / 2f);
        baseLight.setY(y);

        // The title is centered in a band that starts at 47% of the width and spans 30% of it. For
        // a width of 720 and a label 100 wide, x = 338.4 + (216 - 100) / 2 = 396.4.
        titleLabel.setX(panelWidth * 0.47f + (panelWidth * 0.3f - titleLabel.getWidth()) / 2f);
        // Vertically, the title is centered within the lower 82% of the gift title image.
        y = giftTitle.getY() + (giftTitle.getHeight() * 0.82f - titleLabel.getHeight()) / 2f;
        titleLabel.setY(y);

        // middle row
        y = getHeight() * 0.4f;
        arrows.setY(y);

        // lower row
        if (rewardButton != null) {
            rewardButton.setX(ActorUtils.getCenterOffsetX(this, rewardButton));
            // The reward button's top edge meets the carousel's y. The get button sits below it,
            // with a gap of 10% of the get button's height.
            y = arrows.getY() - rewardButton.getHeight();
            rewardButton.setY(y);
        }

        getButton.setX(ActorUtils.getCenterOffsetX(this, getButton));
        y = rewardButton.getY() - getButton.getHeight() * 1.1f;
        getButton.setY(y);
    }

    @Override
    public void addRootActors() {
        // Add order sets drawing order: the shadow is behind the background, and the buttons are
        // added last, so they draw on top.
        addActor(shadow);
        addActor(background);
        addActor(baseLight);
        addActor(giftTitle);
        addActor(titleLabel);
        addActor(arrows);
        addActor(rewardButton);
        addActor(getButton);
    }

    // utils ---------------------------------------------------------------------------------------------------------
    private List<DailyRewardCard> createDayItems() {

        // Makes one card per day from currentDay through 7. With currentDay 5 the loop runs for i
        // = 0, 1 and 2 and makes cards for days 5, 6 and 7; with currentDay above 7 the list is
        // empty.
        List<DailyRewardCard> result = new ArrayList<DailyRewardCard>();

        for (int i = 0; i <= 7 - currentDay; i++) {

            // Today's card (i = 0) is the only one not highlighted, and it gets an empty name. The
            // next card is named as tomorrow, and the rest as the day word followed by the day
            // number.
            boolean highlighted = i != 0;
            int day = currentDay + i;
            int sc = scaledBonus(currentDay + i);

            String dayName;
            if (i == 0) {
                dayName = "";
            } else if (i == 1) {
                dayName = localize("tiles_daily_rewards_tomorrow");
            } else {
                dayName = localize("tiles_daily_rewards_day") + " " + day;
            }

            DailyReward data = new DailyReward(highlighted, day, sc, dayName);
            DailyRewardCard item = new DailyRewardCard(data, atlas, titleFont, giftEffect);
            result.add(item);
        }

        return result;
    }

    /**
     * Gives the bonus for day d as the get button pays it: multiplied only for gold users.
     */
    private int scaledBonus(int d) {
        int sc = bonusForDay(d);
        PlayerProfile state = dailyState;

        if (state.isGoldUser()) {
            sc *= multiplier;
        }
        return sc;
    }

    /**
     * The bonus grows linearly with the day. With a base of 100 and an extra of 50, day 1 pays 100
     * and day 3 pays 100 + 50 * 2 = 200.
     */
    static int bonusForDay(int d) {
        return GameConfig.getInstance().generalFeature.getBaseDailyBonusSoft()
                + GameConfig.getInstance().generalFeature.getExtraDailyBonusSoft() * (d - 1);
    }

    public void dismiss(boolean rewarded) {
        // The panel is marked claimed and the listener is told at once, before any animation runs.
        claimed = true;
        if (listener != null) {
            listener.onDismiss(rewarded);
        }
        // The shadow is removed first, then the panel slides to 1.5 times its height below its
        // origin over 0.2 seconds. Only after the slide does the runnable detach the panel and
        // release the atlas, effects and fonts, so the panel's actors leave the stage before their
        // textures are freed.
        addAction(Actions.sequence(Actions.removeActor(shadow), Actions.moveTo(0, -getHeight() * 1.5f, 0.2f, Interpolation.pow2In), Actions.run(new Runnable() {
            @Override
            public void run() {
                DailyRewardsPanel.this.remove();
                atlas.dispose();
                giftEffect.unload();
                titleEffect.unload();
                titleFont.dispose();
                rewardFont.dispose();
            }
        })));
    }

    @Override
    public String getScreenName() {
        return "daily_rewards";
    }

    @Override
    public String localize(String key) {
        return context.localize(key);
    }

    public interface DismissListener {

        void onDismiss(boolean successGot);
    }

    /**
     * The slide-in cue, run as the first step of the panel's slide-in sequence; the default
     * button sound, as ButtonConfig names it.
     */
    final class SoundAction implements Runnable {
        @Override
        public void run() {
            SoundManager.getInstance().playSound("menu_button_press");
        }
    }
}
