/*
 * Shows a countdown dialog with a continue button priced in hard currency and a second action
 * button chosen by an integer tag. The constructor builds, lays out and attaches the panel, the
 * countdown label and the continue button, using the atlas, model and game inherited from
 * BaseGroup. updateButton must then be called: it creates the action button below the continue
 * button and starts the countdown. When the countdown ends, both buttons are disabled and
 * ResultListener.onTimeout is called. Clicks stop the countdown and report onContinue, onRestart
 * or onTimeout.
 */
package unnamed;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.dradario.rewardedvideo.Unlocker;
import com.dradario.tiles.router.TilesRouter;
import com.dradario.tiles.ui.actor.button.TextualButtonWithImage;

public final class PauseDialog extends BaseGroup {

    /**
     * Read once when the class loads. It is both the number first shown on the countdown label and
     * the length passed to the countdown action.
     */
    static final int preCompleteDelay = GameConfig.getInstance().generalFeature.getPreCompleteScreenTimer();
    private Label.LabelStyle labelStyle;

    private TeacherPopup panel;
    private Group continueButton;
    private Group actionButton;
    Label countdownLabel;
    /**
     * Held so that the restart video button can remove just this countdown while a video plays.
     */
    Action countdownAction;

    private final BitmapFont titleFont;
    private final BitmapFont countdownFont;
    private final ParticleEffectAsset texture;

    final ResultListener listener;
    private final PlayerProfile state;


    public PauseDialog(final BitmapFont titleFont, BitmapFont countdownFont, ParticleEffectAsset texture, final TextProvider model, ResultListener listener) {
        super(model);

        this.titleFont = titleFont;
        this.countdownFont = countdownFont;
        this.texture = texture;
        this.listener = listener;
        state = new PlayerProfile();
        buildScene();
        updateLayout();
        addRootActors();
    }

    @Override
    public void buildScene() {
        panel = new TeacherPopup(atlas, 3);

        PulsingGiftIcon light = new PulsingGiftIcon(atlas.findRegion("light_pause"), texture);
        panel.addCard(light);
        // Actions.alpha(1) with no duration sets the black piece fully opaque on its next act.
        panel.blackPiece.addAction(Actions.alpha(1));
        ActorUtils.matchSize(this, panel);

        labelStyle = new Label.LabelStyle(titleFont, Color.WHITE);
        Label.LabelStyle style = new Label.LabelStyle(countdownFont, Color.WHITE);
        // The label starts at the full delay; updateButton resets it to the same value on each
        // call.
        countdownLabel = new Label(preCompleteDelay + "", style);
        countdownLabel.setOrigin(Align.center);

        LabelledButtonBuilder builder = new LabelledButtonBuilder(atlas.findRegion("button_green"),
                new Label(model.localize("tiles_game_continue"), labelStyle),
                atlas.findRegion("crystal"),
                new Label("" + GameConfig.getInstance().priceFeature.getContinueHard(), labelStyle));

        continueButton = new LabelledImageButton(builder);
        continueButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clearing the label's actions stops the countdown, so a timeout cannot follow a
                // continue.
                countdownLabel.clearActions();
                if (listener != null) {
                    listener.onContinue();
                }
            }
        });
    }

    @Override
    public void updateLayout() {
        // The countdown label is centered horizontally and placed 1.9 times its preferred height
        // below the popup background's height.
        float x = (getWidth() - countdownLabel.getWidth()) / 2, y = panel.popupBg.getHeight() - countdownLabel.getPrefHeight() * 1.9f;
        countdownLabel.setX(x);
        countdownLabel.setY(y);

        x = (getWidth() - continueButton.getWidth()) / 2;
        // y = label.y - 1.4 * height leaves a gap of 0.4 of the button height. A label at 500 and
        // a button 100 tall put the button at 360, with its top at 460.
        y = countdownLabel.getY() - continueButton.getHeight() * 1.4f;
        continueButton.setX(x);
        continueButton.setY(y);
    }

    @Override
    public void addRootActors() {
        addActor(panel);
        addActor(continueButton);
        // Added last, so the countdown draws over the panel and the continue button.
        addActor(countdownLabel);
    }

    /**
     * Rebuilds the action button for a tag: 3 shows a get-rewards button, 0 a restart button, and
     * any other value a give-up button. Positive tags use teacher drawable 2; zero or negative
     * tags use 3.
     */
    public void updateButton(final int tag) {
        int type = tag > 0 ? 2 : 3;
        Drawable d = panel.teacherDrawable(type);
        panel.teacherImage.setDrawable(d);
        panel.teacherImage.setSize(d.getMinWidth(), d.getMinHeight());
        panel.layoutTeacher();

        // The previous action button is removed so that repeated calls leave only one.
        if (actionButton != null) {
            actionButton.remove();
            actionButton = null;
        }
        String text;
        if (isRewardState(tag)) {
            text = model.localize("tiles_game_get_rewards");
        } else if (isRestartState(tag)) {
            text = model.localize("tiles_game_restart");
        } else {
            text = model.localize("tiles_game_give_up");
        }
        TextureAtlas.AtlasRegion region = atlas.findRegion("button_blue");

        if (isRewardState(tag)) {
            ImageButtonConfig builder = new ImageButtonConfig(region, new Label(text, labelStyle), atlas.findRegion("get_button"))
                    .setImagePosition(TextualButtonWithImage.ImagePosition.RIGHT);
            actionButton = new TextualButtonWithImage<>(builder);
            actionButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    onActionClicked(tag);
                }
            });
        } else if (isRestartState(tag)) {
            // Gold users pay for the restart in soft currency from config. Other users get an
            // UnlockableButton that pairs a rewarded-video button with a crystal-priced button at
            // hardForRewardedVideo.
            if (state.isGoldUser()) {
                String price = "" + GameConfig.getInstance().priceFeature.getRestartSoft();
                LabelledButtonBuilder builder = createButton(region, new Label(text, labelStyle), "icon_coin", price);
                actionButton = new LabelledImageButton(builder);
                actionButton.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        onActionClicked(tag);
                    }
                });
            } else {
                //create real button
                Label label = new Label(text, labelStyle);
                RewardButtonConfig config = new RewardButtonConfig(region,
                        label,
                        atlas.findRegion("icon_ADS"),
                        atlas.findRegion("base_nottification"),
                        new Label(state.getRewardedVideoCount() + "", labelStyle),
                        labelStyle);
                RewardButton b = new RewardButton(config);

                String price = "" + GameConfig.getInstance().generalFeature.hardForRewardedVideo;
                LabelledButtonBuilder builder = createButton(region, new Label(text, labelStyle), "crystal", price);
                LabelledImageButton btn = new LabelledImageButton(builder);
                UnlockableButton rewardButton = new UnlockableButton(game, b, btn);
                rewardButton.action = TilesRouter.Action.GAME_RESTART_NO_CURRENCY;
                rewardButton.addClickListeners(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // With tag 0, onActionClicked reports onRestart; the rewarded-video
                        // analytics event follows.
                        onActionClicked(tag);
                        AnalyticsEvents.trackRewardedVideo("game_restart");
                    }
                });
                // restart the countdown if the video could not be shown
                rewardButton.errorListener = new ThreadSafeUnlockerListener.ErrorCallback() {
                    @Override
                    public void onError(Unlocker.Error error) {
                        // The label goes back to the full delay before the new countdown starts,
                        // so the player gets the whole time again.
                        countdownLabel.setText(preCompleteDelay + "");
                        countdownLabel.setVisible(true);
                        startCountdown();
                    }
                };
                rewardButton.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // A click hides the label and removes the running countdown, so it cannot
                        // time out while the video plays. countdownAction is set to null, so a
                        // second click does nothing here.
                        if (countdownAction != null) {
                            countdownLabel.removeAction(countdownAction);
                            countdownLabel.setVisible(false);
                            countdownAction = null;
                        }
                    }
                });

                actionButton = rewardButton;
            }
        } else {
            ButtonConfig builder = new ButtonConfig(region, new Label(text, labelStyle));
            actionButton = new ActorButton<>(builder);
            actionButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    onActionClicked(tag);
                }
            });
        }
        // The action button is centered below the continue button, with a gap of 10% of the action
        // button's height.
        float x = (getWidth() - actionButton.getWidth()) / 2, y = continueButton.getY() - actionButton.getHeight() * 1.1f;
        actionButton.setX(x);
        actionButton.setY(y);
        addActor(actionButton);
        // Touch is re-enabled because a previous timeout disabled both buttons.
        continueButton.setTouchable(Touchable.enabled);
        actionButton.setTouchable(Touchable.enabled);

        countdownLabel.setText(preCompleteDelay + "");
        countdownLabel.setVisible(true);
        // Old actions are cleared before startCountdown so two countdowns never run on the label
        // at once.
        countdownLabel.clearActions();
        startCountdown();
    }

    final void startCountdown() {
        // The action passed to TileActions.countdownAction disables both buttons to block late
        // clicks and then reports onTimeout. Returning true marks it finished after one act call.
        countdownAction = TileActions.countdownAction(countdownLabel, preCompleteDelay, new Action() {
            @Override
            public boolean act(float delta) {
                continueButton.setTouchable(Touchable.disabled);
                actionButton.setTouchable(Touchable.disabled);

                if (listener != null) {
                    listener.onTimeout();
                }
                return true;
            }
        });
        countdownLabel.addAction(countdownAction);
    }

    private LabelledButtonBuilder createButton(TextureRegion bg, Label titleLabel, String imageName, String priceName) {
        TextureAtlas.AtlasRegion bottomIcon = atlas.findRegion(imageName);
        Label priceLabel = new Label(priceName, labelStyle);
        LabelledButtonBuilder builder = new LabelledButtonBuilder(bg, titleLabel, bottomIcon, priceLabel);
        return builder;
    }

    /**
     * Stops the countdown, then maps tag 0 to onRestart and every other tag, including the
     * get-rewards and give-up buttons, to onTimeout.
     */
    private void onActionClicked(final int tag) {
        countdownLabel.clearActions();
        if (listener != null) {
            if (tag == 0) {
                listener.onRestart();
            } else {
                listener.onTimeout();
            }
        }
    }

    private static boolean isRewardState(int tag) {
        return tag == 3;
    }

    private static boolean isRestartState(int tag) {
        return tag == 0;
    }

    /**
     * Receives the dialog's three outcomes. The listener may be null; then clicks and timeouts
     * only change the dialog itself.
     */
    public interface ResultListener {

        void onContinue();

        void onRestart();

        void onTimeout();
    }
}
