/*
 * Shows a gift icon that pulses in scale forever, with a particle effect placed at its horizontal
 * centre and drawn on top.
 */
package unnamed;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

public final class PulsingGiftIcon extends Group {
	public final Image icon;
	public final ParticleEffectActor particles;

	public PulsingGiftIcon(TextureRegion icon, ParticleEffectAsset effects) {
		super();

		this.icon = new Image(icon);
		ActorUtils.matchSize(this, this.icon);

		particles = new ParticleEffectActor(effects.effect);
		particles.setX(getWidth() * .5f);

		this.icon.setOrigin(Align.bottom);
		// Scaling from the bottom keeps the base fixed: the icon grows to 1.2 wide and 1.3 tall
		// over 4 s, then returns over 4 s, giving an 8 s loop.
		this.icon.addAction(Actions.forever(Actions.sequence(
			Actions.scaleTo(1.2f, 1.3f, 4f, Interpolation.sineIn),
			Actions.sequence(Actions.scaleTo(1f, 1f, 4f, Interpolation.sineOut)))));
		addActor(this.icon);
		addActor(particles);

		particles.simulate(30);
	}
}
