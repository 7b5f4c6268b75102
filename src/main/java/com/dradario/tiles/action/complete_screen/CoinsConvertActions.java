/*
 * Animates turning soft coins (notes bar) into hard coins (keys bar), acting as an interceptor
 * that runs transaction tasks inside scene2d actions. Each process call takes the next task from
 * the iterator and runs it at a chosen point of an animation. The step field carries state between
 * calls: the first call pulses the soft-coins icon, and later calls fly copies of that icon to the
 * hard-coins icon. When the iterator is empty, onComplete is scheduled instead.
 */
package com.dradario.tiles.action.complete_screen;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.dradario.tiles.currency.TransactionSequence;

import java.util.Iterator;

import unnamed.ActorUtils;
import unnamed.BarsPanel;
import unnamed.CounterWidget;
import unnamed.SoundManager;

public final class CoinsConvertActions implements TransactionSequence.Interceptor {
    public Runnable onComplete;

    /**
     * Starts at REMOVE_SOFT and becomes ADD_HARD after the first task. Nothing sets it back, so
     * every later task runs the ADD_HARD animation.
     */
    private Step step = Step.REMOVE_SOFT;
    private BarsPanel screen;
    private Image coinImage;
    private Image removeImage;
    private Image addImage;

    /**
     * removeImage copies the hard-coins icon and sits on top of it, and addImage is centred over
     * removeImage. Both bars' icons must already be inside CounterWidget parents, because
     * positionOf casts to that type.
     */
    public CoinsConvertActions(BarsPanel screen, Drawable coinDrawable, Drawable addDrawable) {
        this.screen = screen;
        coinImage = new Image(coinDrawable);
        removeImage = createImageAtHardCoins(getHardCoinsImage().getDrawable());

        Image image = createImageAtHardCoins(addDrawable);
        image.setX(removeImage.getX() + ActorUtils.getCenterOffsetX(removeImage, image));
        image.setY(removeImage.getY() + ActorUtils.getCenterOffsetY(removeImage, image));
        addImage = image;
    }

    private Image getSoftCoinsImage() {
        return screen.notesBar.downImage;
    }

    private Image getHardCoinsImage() {
        return screen.keysBar.downImage;
    }

    @Override
    public final void process(Iterator<TransactionSequence.Task> executor) {
        // With no task left, onComplete runs 1 s later through an action on the soft-coins icon.
        // If onComplete is null, nothing is scheduled.
        if (!executor.hasNext()) {
            if (onComplete != null) getSoftCoinsImage().addAction(Actions.delay(1f, Actions.run(onComplete)));
            return;
        }

        TransactionSequence.Task task = executor.next();

        switch (step) {
            case REMOVE_SOFT:
                // The task and the "conversion" sound run at the peak of the pulse: 0.3 s scaling
                // up plus 0.3 s delay, then a 0.3 s scale back.
                getSoftCoinsImage().addAction(pulseAction(0.3f, Actions.sequence(Actions.run(task), Actions.run(new Runnable() {
                    @Override
                    public final void run() {
                        SoundManager.getInstance().playSound("conversion");
                    }
                }))));
                step = Step.ADD_HARD;
                break;

            case ADD_HARD:
                Image copyBonusImage = createCopyImage();
                Group copyGroup = new Group();

                // coinImage sits at x 0 of the group, vertically centred against the copy that is
                // added after it.
                coinImage.setY(ActorUtils.getCenterOffsetY(copyBonusImage, coinImage));
                copyGroup.addActor(coinImage);
                copyGroup.addActor(copyBonusImage);

                Image firstCopyImage = createCopyImage();
                Action moveFirstCopy = createMoveAction();

                Image secondCopyImage = createCopyImage();
                Action moveSecondCopy = createMoveAction();

                BarsPanel context = screen;
                // The first add finishes in one frame, so the 0.07 s delays start almost at once:
                // the second copy leaves after 0.07 s, and the group with coinImage after another
                // 0.07 s, followed by adding removeImage to the screen with no action. The first
                // copy's parallel waits 0.5 s (its flight time) before adding addImage, which
                // grows and fades. At the same time removeImage is added with a pulse that runs
                // the task.
                context.addAction(
                        Actions.sequence(
                                createAddAction(placeAtSoftCoins(firstCopyImage),
                                        Actions.parallel(
                                                moveFirstCopy,
                                                Actions.delay(0.5f, createAddAction(addImage,
                                                        Actions.parallel(
                                                                createAddAction(removeImage,
                                                                        pulseAction(0.3f, Actions.run(task)),
                                                                        screen),
                                                                Actions.parallel(
                                                                        Actions.scaleTo(1.1f, 1.1f, 0.6f),
                                                                        Actions.fadeOut(0.6f))),
                                                        screen))),
                                        null),
                                Actions.delay(0.07f,
                                        createAddAction(placeAtSoftCoins(secondCopyImage), moveSecondCopy, null)),
                                Actions.delay(0.07f, Actions.sequence(
                                        createAddAction(placeAtSoftCoins(copyGroup), createMoveAction(), null),
                                        createAddAction(removeImage, null, null)))));
                break;
        }
    }

    private Image createImageAtHardCoins(Drawable drawable) {
        Image image = new Image(drawable);

        Position position = positionOf(getHardCoinsImage());
        image.setPosition(position.x, position.y);
        image.setOrigin(Align.center);
        return image;
    }

    /**
     * One-shot action that finishes in its first act call. It gives added its action, then
     * attaches added to group or, when group is null, to the actor running the action, which must
     * be a Group. Finally it lifts the notes bar above the newly added actor.
     */
    private Action createAddAction(final Actor added, final Action action, final Group group) {
        return new Action() {
            @Override
            public final boolean act(float delta) {
                Group targetGroup = group != null ? group : (Group) getTarget();
                if (action != null) added.addAction(action);
                targetGroup.addActor(added);
                screen.notesBar.toFront();
                return true;
            }
        };
    }

    private Actor placeAtSoftCoins(Actor actor) {
        Position position = positionOf(getSoftCoinsImage());
        actor.setPosition(position.x, position.y);
        return actor;
    }

    private Image createCopyImage() {
        return new Image(getSoftCoinsImage().getDrawable());
    }

    /**
     * Each call builds a fresh action, because an action can be attached to only one actor. The
     * target is 30% of removeImage's width right of the hard-coins icon, reached in 0.5 s, after
     * which the actor removes itself.
     */
    private Action createMoveAction() {
        Position position = positionOf(getHardCoinsImage());
        return Actions.sequence(
                Actions.moveTo(position.x + removeImage.getWidth() * 0.3f, position.y, 0.5f),
                Actions.removeActor());
    }

    /**
     * Adds only the direct parent's offset, converting the icon's position into the coordinates of
     * its parent's parent.
     */
    private static Position positionOf(Actor actor) {
        CounterWidget parent = (CounterWidget) actor.getParent();
        return new Position(parent.getX() + actor.getX(), parent.getY() + actor.getY());
    }

    private static Action pulseAction(float delay, Action action) {
        return Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.3f), Actions.delay(delay, action), Actions.scaleTo(1.0f, 1.0f, 0.3f));
    }

    enum Step {
        REMOVE_SOFT, ADD_HARD
    }

    static final class Position {
        public final float x;
        public final float y;

        Position(float f, float f2) {
            x = f;
            y = f2;
        }
    }
}
