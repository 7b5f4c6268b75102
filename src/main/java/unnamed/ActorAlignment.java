/*
 * Centers actor within base's width and height, measured from (0,0), so base's own position is not
 * added.
 */
package unnamed;

import com.badlogic.gdx.scenes.scene2d.Actor;

public final class ActorAlignment {
  public static void centerOn(Actor base,Actor actor){
    actor.setPosition(base.getWidth()/2-actor.getWidth()/2, base.getHeight()/2-actor.getHeight()/2);
  }
}
