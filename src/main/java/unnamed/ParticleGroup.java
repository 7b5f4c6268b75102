/*
 * Group that keeps a listener for finished particle actors and a list of ParticleEffectActor
 * instances, and adds no behaviour of its own.
 */
package unnamed;

import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.ArrayList;

public final class ParticleGroup extends Group {

    public ParticleListener listener;

    public interface ParticleListener {
        void onParticleFinished(ParticleEffectActor particle);
    }

    public ArrayList<ParticleEffectActor> particles;

    public ParticleGroup(ParticleListener listener) {
        this.listener = listener;
        particles = new ArrayList<ParticleEffectActor>();
    }
}
