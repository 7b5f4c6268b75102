/*
 * Builds a popup that shows one view per start bonus, a start button and, during the bonus
 * tutorial, a hint bubble. The constructor assigns every field, then runs buildScene, updateLayout
 * and addRootActors in that order, and each step reads what the one before produced. buildScene
 * turns the bonus models into views and picks at most one of them as the tutorial bonus.
 * updateLayout positions the views inside the TeacherPopup's bounds, and addRootActors adds the
 * actors in drawing order. Tapping start passes every view's model to Callback2, and taking a
 * bonus brings the start button forward and removes the hint.
 */
package unnamed;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dradario.tiles.bonus.common.IBonus;
import com.dradario.tiles.model.bonuses.StartBonusModel;
import com.dradario.tiles.model.states.screens.GameScreenState;

import java.util.ArrayList;
import java.util.List;

public final class BonusSelectPopup extends BaseGroup {
    private final List<StartBonusModel> bonuses;
    private final FontAsset config;

    /**
     * One view per entry of bonuses, in the same order, so updateLayout can place each view from
     * the one before it and the start listener can return the models in display order.
     */
    private final List<StartBonusView> bonusItems = new ArrayList<>();
    public ActorButton startButton;
    private final Callback2 callback;

    /**
     * Used only as the background and as the size reference. Its width and height become this
     * popup's size, and every child is centred against them.
     */
    private TeacherPopup teacherPopup;

    private final GameScreenState.TutorialState tutorialState;
    private ResultPopup tutorialHint;
    private final Actor anchor;

    private final ParticleEffectActor bonusCallback;
    /**
     * Stays null unless the tutorial state targets a bonus index that exists. When set,
     * addRootActors draws this view above everything else.
     */
    private StartBonusView tutorialBonus;

    public interface Callback2 {
        void onBonusesSelected(List<StartBonusModel> bonuses);
    }

    class StartClickListener extends ClickListener {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            // A new list is built on each click and holds the model of every view, taken or not.
            // Nothing is filtered here, so the receiver gets the whole list in display order.
            List<StartBonusModel> finalBonuses = new ArrayList<>();
            for (StartBonusView b : bonusItems) {
                finalBonuses.add(b.model);
            }

            callback.onBonusesSelected(finalBonuses);
        }
    }

    class BonusItemListener implements StartBonusView.StartBonusCallback {

        @Override
        public void onBonusTaken() {
            // Brings the start button above the overlapping bonus views and hides the tutorial
            // hint once a bonus has been taken. Without the null check this would fail when no
            // tutorial hint was built.
            startButton.toFront();

            if (tutorialHint != null) {
                tutorialHint.remove();
            }
        }
    }

    /**
     * All fields are assigned before buildScene, which reads bonuses, tutorialState and
     * bonusCallback.
     */
    public BonusSelectPopup(List<StartBonusModel> bonuses, FontAsset config,
                            Callback2 callback,
                            TextProvider localizer,
                            GameScreenState.TutorialState tutorialState,
                            Actor anchor,
                            ParticleEffectActor bonusCallback) {
        super(localizer);
        this.bonuses = bonuses;
        this.config = config;
        this.callback = callback;
        this.tutorialState = tutorialState;
        this.anchor = anchor;
        this.bonusCallback = bonusCallback;
        buildScene();
        updateLayout();
        addRootActors();
    }

    @Override
    public void buildScene() {
        final TextureAtlas atlas = BonusSelectPopup.this.atlas;
        teacherPopup = new TeacherPopup(atlas, 1);
        teacherPopup.hideTeacher();
        setSize(teacherPopup.getWidth(), teacherPopup.getHeight());
        boolean tutorialNow;
        // Each check pairs one fixed index with one distinct state, so at most one index can be
        // marked. For example, TUTORIAL_SECOND_BONUS marks index 1 only, and NONE marks none.
        for (int i = 0; i < bonuses.size(); ++i) {
            tutorialNow = false;
            if (isTutorialFor(i, 0, GameScreenState.TutorialState.TUTORIAL_FIRST_BONUS)) {
                tutorialNow = true;
            }

            if (isTutorialFor(i, 1, GameScreenState.TutorialState.TUTORIAL_SECOND_BONUS)) {
                tutorialNow = true;
            }

            if (isTutorialFor(i, 2, GameScreenState.TutorialState.TUTORIAL_THIRD_BONUS)) {
                tutorialNow = true;
            }

            StartBonusModel model = bonuses.get(i);
            // The bought flag is cleared before the view is constructed, so the view sees the
            // cleared value.
            if (tutorialNow) {
                model.setBought(false);
            }
            StartBonusView bonusView =
                    new StartBonusView(game, atlas, config, model, this.model,
                            tutorialNow, new BonusItemListener(), bonusCallback);
            if (tutorialNow) {
                tutorialBonus = bonusView;
                tutorialNow = false;
            }

            bonusItems.add(bonusView);
        }

        Label startLabel =
                new Label(model.localize("tiles_game_start"),
                        new Label.LabelStyle(config.font, Color.WHITE));
        // This local config shadows the FontAsset field, so the field is reached through
        // this.config.
        ButtonConfig config = new ButtonConfig(atlas.findRegion("button_green"), startLabel)
                .setLabelSize(55).setFontSize(this.config.parameter.size);

        // START_TUTORIAL only adds a dark overlay to the start button. It builds no hint, because
        // the block below excludes this state.
        if(tutorialState == GameScreenState.TutorialState.START_TUTORIAL) {
            config.overlay = atlas.findRegion("tutorial_dark_button");
        }

        startButton = new ActorButton<>(config);
        startButton.addListener(new StartClickListener());

        // Precondition: the bonus index named by the state must exist. For example,
        // TUTORIAL_THIRD_BONUS needs at least three bonuses, or List.get throws
        // IndexOutOfBoundsException.
        if (tutorialState != GameScreenState.TutorialState.NONE && tutorialState !=
                GameScreenState.TutorialState.START_TUTORIAL) {
            TextureAtlas.AtlasRegion tutorialBase = atlas.findRegion("base2");
            TextureAtlas.AtlasRegion tutorialHint = atlas.findRegion("base");

            Label.LabelStyle tutorialStyle =
                    new Label.LabelStyle(this.config.font, Color.WHITE);

            String chosenHintText = "";
            switch (tutorialState) {
                case TUTORIAL_FIRST_BONUS: {
                    chosenHintText = tutorialTextKey(getBonusType(0));
                }
                break;
                case TUTORIAL_SECOND_BONUS: {
                    chosenHintText = tutorialTextKey(getBonusType(1));
                }
                break;
                case TUTORIAL_THIRD_BONUS: {
                    chosenHintText = tutorialTextKey(getBonusType(2));
                }
                break;
            }

            String s = model.localize(chosenHintText);
            Label hintLabel = new Label(s, tutorialStyle);

            ResultPopup.Builder popupBuilder =
                    ResultPopup.create(tutorialBase, tutorialHint, hintLabel);
            // The field is reached through BonusSelectPopup.this because the local atlas region of
            // the same name hides it in this block.
            BonusSelectPopup.this.tutorialHint = popupBuilder.build();
        }
    }

    private boolean isTutorialFor(int i , int test, GameScreenState.TutorialState needed) {
        return i == test && tutorialState == needed;
    }

    private IBonus.BonusType getBonusType(int pos) {

        return bonuses
                .get(pos)
                .getBonusBehaviourModel()
                .getType();
    }

    private static String tutorialTextKey(IBonus.BonusType type) {
        String res = "";
        switch (type) {
            case SLOWER:
                res = "tiles_game_tutorial_boost_slower";
                break;
            case TEACHER:
                res = "tiles_game_tutorial_boost_teacher";
                break;
            case LIGHTNING:
                res = "tiles_game_tutorial_boost_lightning";
                break;
        }
        return res;
    }

    @Override
    public void updateLayout() {
        // Centres the start button horizontally and puts its bottom edge half its own height above
        // the popup's bottom.
        startButton.setX((teacherPopup.getWidth() - startButton.getWidth()) / 2);
        startButton.setY(startButton.getHeight() * .5f);

        int size = bonusItems.size();

        if (size > 0) {
            // Neighbouring views overlap by a tenth of their width. For example, with a popup
            // width of 600 and three views 100 wide, offset is 90 and the row spans 90*2+100=280.
            // The row then starts at (600-280)/2=160, and the views sit at x 160, 250 and 340.
            // Only the first view sets the row's height.
            for (int i = 0; i < size; i++) {
                StartBonusView b = bonusItems.get(i);

                float offset = b.getWidth() * .9f;

                if (i == 0) {
                    float startPos = (teacherPopup.getWidth() - (offset * (size - 1) + b.getWidth())) / 2;

                    b.setX(startPos);
                    b.setY(teacherPopup.getHeight() * .24f);
                } else {
                    b.setX(bonusItems.get(i - 1).getX() + offset);
                    b.setY(bonusItems.get(i - 1).getY());
                }
            }
        } else {
            // Runs only when there are no bonuses, and moves the background down by a fifth of its
            // height.
            teacherPopup.setY(teacherPopup.getY()
                    - teacherPopup.getHeight() * 0.2f);
        }

        // Centres the hint and sits it on top of popupBg, adding teacherPopup's Y so the hint
        // follows the downward shift above.
        if (tutorialHint != null) {
            tutorialHint.setX((teacherPopup.getWidth() - tutorialHint.getWidth()) / 2);
            tutorialHint.setY(teacherPopup.popupBg.getHeight() + teacherPopup.getY());
        }
    }

    @Override
    protected void onAttach() {
        // Only restore buttons that are RewardButton instances are refreshed each time the popup
        // is attached.
        for (StartBonusView view : bonusItems) {
            if(view.button instanceof RewardButton) {
                ((Refreshable) view.button).refresh();
            }
        }
    }

    @Override
    public void addRootActors() {
        // The order of the calls sets the drawing order: background, bonus views, start button,
        // anchor, then hint. The tutorial bonus is then moved to the top so it draws above the
        // hint and the anchor.
        addActor(teacherPopup);

        if (!bonusItems.isEmpty()) {
            for (StartBonusView b : bonusItems) {
                addActor(b);
            }
        }

        addActor(startButton);

        ActorUtils.addIfNotNull(this, anchor);
        ActorUtils.addIfNotNull(this, tutorialHint);

        if(tutorialBonus != null) {
            tutorialBonus.toFront();
        }
    }
}
