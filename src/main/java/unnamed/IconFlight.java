/*
 * Prepares a particle effect actor centered on an anchor image. It returns a run action that, when
 * executed, adds the effect to the parent group and brings the anchor in front of it. The effect's
 * position is computed once in the constructor, so moving the anchor afterwards does not move the
 * effect.
 */
package unnamed;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public final class IconFlight {
    final Group parent;
    private final ParticleEffectAsset data;
    final Image anchor;
    ParticleEffectActor icon;

    public IconFlight(Group parent, ParticleEffectAsset data, final Image anchor) {
        this.parent = parent;
        this.data = data;
        this.anchor = anchor;
        icon = new ParticleEffectActor(this.data.effect);

        icon.setX(anchor.getX() + ActorUtils.getCenterOffsetX(anchor, icon));
        icon.setY(anchor.getY() + ActorUtils.getCenterOffsetY(anchor, icon));
    }

    public final Action createMoveAction() {
        return Actions.run(new Runnable() {
            @Override
            public void run() {
                parent.addActor(icon);
                // Called after addActor so the anchor is drawn over the newly added effect,
                // because later children draw on top.
                anchor.toFront();
            }
        });
    }
}
