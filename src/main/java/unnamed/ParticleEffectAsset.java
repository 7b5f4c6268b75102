/*
 * Asset wrapper for a libGDX particle effect. load runs the base asset load, then reads the effect
 * file from path with its images from the separate images directory; unload disposes the effect
 * after the base unload.
 */
package unnamed;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;

public final class ParticleEffectAsset extends Asset<ParticleEffect> {
    public ParticleEffect effect = new ParticleEffect();
    private String imagesPath;

    public ParticleEffectAsset(String effectPath, String imagesPath) {
        super(effectPath, ParticleEffect.class);
        this.imagesPath = imagesPath;
    }

    @Override
    public final void load() {
        super.load();
        effect.load(Gdx.files.internal(path), Gdx.files.internal(imagesPath));
    }

    @Override
    public final void unload() {
        super.unload();
        effect.dispose();
    }
}
