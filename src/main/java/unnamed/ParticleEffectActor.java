/*
 * Wraps a libGDX ParticleEffect as a scene2d actor: the constructor starts the effect, the
 * position setters keep the effect at the actor's position, and act and draw pass straight through
 * to the effect.
 */
package unnamed;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.scenes.scene2d.Actor;

public final class ParticleEffectActor extends Actor {
    public ParticleEffectActor(ParticleEffectAsset effectSet) {
        this(effectSet.effect);
    }

    public ParticleEffectActor(ParticleEffect particleEffect) {
        this.effect = particleEffect;
        // The effect needs at least one emitter with at least one sprite; only that first sprite's
        // texture gets linear filtering.
        ParticleEmitter particleEmitter = this.effect.getEmitters().get(0);
        particleEmitter.getSprites().first().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        this.effect.start();
    }

    /**
     * Each loop advances the effect by 0.16666667 seconds, so 6 loops move it about one second
     * ahead.
     */
    public final void simulate(int loops) {
        for (int i = 0; i < loops; i++) {
            this.act(0.16666667f);
        }
    }

    public ParticleEffect effect;

    @Override
    public final void setY(float y) {
        super.setY(y);
        effect.setPosition(getX(), getY());
    }

    @Override
    public final void setX(float x) {
        super.setX(x);
        effect.setPosition(getX(), getY());
    }

    @Override
    public final void setPosition(float x, float y) {
        super.setPosition(x, y);
        effect.setPosition(getX(), getY());
    }

    /**
     * Only the effect is updated here, without calling super, so actions added to this actor are
     * not run.
     */
    @Override
    public final void act(float delta) {
        effect.update(delta);
    }

    @Override
    public final void draw(Batch batch, float parentAlpha) {
        // The effect draws with its own colours; the actor's colour and the parent alpha are not
        // applied.
        effect.draw(batch);
    }
}
