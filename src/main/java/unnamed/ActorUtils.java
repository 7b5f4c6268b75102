/*
 * Stateless helpers for centring, sizing, measuring and scaling scene2d actors and labels, all of
 * which act directly on the actors passed in.
 */
package unnamed;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public final class ActorUtils {

    public static void centerIn(Actor actor, Actor parent) {
        actor.setPosition(
                (parent.getWidth() - actor.getWidth()) / 2,
                (parent.getHeight() - actor.getHeight()) / 2
        );
    }

    public static void matchSize(Actor to, Actor from) {
        to.setSize(from.getWidth(), from.getHeight());
    }

    /**
     * The result is positive when the actor is larger than the parent. For example, an actor 100
     * high in a parent 60 high gives 20.
     */
    public static float getCenterOffsetY(Actor actor, Actor parent) {
        return (actor.getHeight() - parent.getHeight()) / 2;
    }

    public static float getCenterOffsetX(Actor actor, Actor parent) {
        return (actor.getWidth() - parent.getWidth()) / 2;
    }

    /**
     * If either argument is null, nothing is added.
     */
    public static void addIfNotNull(Group group, Actor actor) {
        if (actor != null && group != null) {
            group.addActor(actor);
        }
    }

    /**
     * The label is first scaled by numerator/denominator. If the scaled width is still wider than
     * width, the scale is reset to width divided by the unscaled width. For example, a 200-wide
     * label at 1/1 with width 150 ends at scale 0.75.
     */
    public static void fitLabelScale(Label label, int numerator, int denominator, float width) {
        setLabelScale(label, numerator, denominator);
        if (getLabelWidth(label) > width) {
            label.setFontScale(width / label.getWidth());
        }
    }

    public static void setLabelScale(Label label, int numerator, int denominator) {
        label.setFontScale((float) numerator / (float) denominator);
    }

    public static float getLabelWidth(Label label) {
        return label.getWidth() * label.getFontScaleX();
    }

    /**
     * It only tints the actor grey when visible is false. A true value leaves the current colour
     * as it is rather than restoring one.
     */
    public static void setDimmed(Actor actor, boolean visible) {
        if (!visible) {
            actor.setColor(new Color(0x999999ff));
        }
    }

    public static float getScaledWidth(Actor actor) {
        return actor.getWidth() * actor.getScaleX();
    }

    public static float getScaledHeight(Actor actor) {
        return actor.getHeight() * actor.getScaleY();
    }

    public static void resizeToPref(Label label){
        label.setSize(label.getPrefWidth(), label.getPrefHeight());
    }
}
