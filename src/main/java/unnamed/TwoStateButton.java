/*
 * Group that holds two actors centred over each other and shows one at a time; showFirst,
 * showSecond and toggle change visibility and the flipped flag together. Its size is the larger of
 * the two actors, and size, scale and interactivity set on the group are passed to both. Click
 * listeners attach to each actor separately through hooks that subclasses can override.
 */
package unnamed;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class TwoStateButton extends DisableableGroup implements Lifecycle {
    protected ClickListener firstListener;
    protected ClickListener secondListener;
    // true while the first actor is shown
    boolean flipped;
    private Actor firstActor;
    private Actor secondActor;

    public TwoStateButton(Actor first, Actor second) {
        firstActor = first;
        secondActor = second;
        // Takes the larger extent in each direction, so actors of 100 by 40 and 80 by 60 give 100
        // by 60.
        setWidth(Math.max(first.getWidth(), second.getWidth()));
        setHeight(Math.max(first.getHeight(), second.getHeight()));
        // flipped starts false, so this call shows the first actor and sets it to true.
        showFirst();
        updateLayout();
        addRootActors();
    }

    @Override
    public void setInteractive(boolean interactive) {
        super.setInteractive(interactive);
        applyInteractive(firstActor, interactive);
        applyInteractive(secondActor, interactive);
    }

    @Override
    public final void buildScene() {
    }

    @Override
    public final void updateLayout() {
        ActorUtils.centerIn(firstActor, this);
        ActorUtils.centerIn(secondActor, this);
    }

    @Override
    public final void addRootActors() {
        // The first actor is added last so it draws above the second.
        addActor(secondActor);
        addActor(firstActor);
    }

    /**
     * The same listener goes on both actors through the overridable attach methods.
     */
    public final void addClickListeners(ClickListener listener) {
        attachFirstListener(listener);
        attachSecondListener(listener);
    }

    protected void attachFirstListener(ClickListener listener) {
        firstListener = listener;
        getFirstActor().addListener(firstListener);
    }

    protected void attachSecondListener(ClickListener listener) {
        secondListener = listener;
        getSecondActor().addListener(secondListener);
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        secondActor.setSize(width, height);
        firstActor.setSize(width, height);
    }

    @Override
    public void setScale(float x, float y) {
        super.setScale(x, y);
        secondActor.setScale(x, y);
        firstActor.setScale(x, y);
    }

    public final void toggle() {
        if (flipped) {
            showSecond();
        } else {
            showFirst();
        }
    }

    public final void showFirst() {
        // The guard makes repeated calls do nothing and keeps visibility and flipped in step.
        if (!flipped) {
            secondActor.setVisible(false);
            firstActor.setVisible(true);
            flipped = true;
        }
    }

    public final void showSecond() {
        if (flipped) {
            firstActor.setVisible(false);
            secondActor.setVisible(true);
            flipped = false;
        }
    }

    protected Actor getFirstActor() {
        return firstActor;
    }

    protected Actor getSecondActor() {
        return secondActor;
    }
}
