/*
 * Fades an icon in over a chest, runs an IconFlight move on it and pulses it twice. It then
 * shrinks the icon toward a target point and reports completion before the icon removes itself.
 * The whole sequence is attached in the constructor but only advances once show() adds the icon to
 * the parent.
 */
package unnamed;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

/**
 * shows an icon over the background, pulses it and flies it to the target position
 */
public final class PopInAnimation implements EffectAnimation {

	private final ChestActor background;
	private final TextureAtlas.AtlasRegion region;
	private final Group parent;
	private final Vector2 target;
	private final ParticleEffectAsset effectPosition;

	private Image icon;
	private IconFlight pulse;

	final AnimationListener callback;

	public PopInAnimation(ChestActor background, TextureAtlas.AtlasRegion region, Group parent, Vector2 target, ParticleEffectAsset effectPosition, AnimationListener callback) {
		this.background = background;
		this.region = region;
		this.parent = parent;
		this.target = target;
		this.effectPosition = effectPosition;
		this.callback = callback;

		icon = new Image(new TextureRegionDrawable(this.region));
		icon.setOrigin(Align.center);
		icon.getColor().a = 0f;
		// Centres the icon over the background and lifts it by a fifth of its height; for example,
		// a background at x 100 with width 200 and a 50-wide icon gives x 175.
		icon.setX(background.getX() + (background.getWidth() - icon.getWidth()) / 2f);
		icon.setY(background.getY() + (background.getHeight() - icon.getHeight()) / 2f + icon.getHeight() * 0.2f);

		pulse = new IconFlight(parent, effectPosition, icon);

		// Timeline: a 0.2 s fade-in, the flight move, two 0.4 s pulses to 0.9 and back, a 0.3 s
		// move to the target at scale 0.6, then 0.05 s to 0.8. onFinished runs just before
		// removal.
		icon.addAction(Actions.sequence(
				Actions.fadeIn(0.2f),
				pulse.createMoveAction(),
				Actions.repeat(2,
						Actions.sequence(
								Actions.scaleTo(0.9f, 0.9f, 0.2f),
								Actions.scaleTo(1f, 1f, 0.2f)
						)
				),
				EffectActions.moveAndScaleTo(
						this.target, 0.3f, 0.6f
				),
				Actions.scaleTo(0.8f, 0.8f, 0.05f),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						callback.onFinished();
					}
				}),
				Actions.removeActor()
		));
	}

	@Override
	public void show() {
		parent.addActor(icon);
	}
}
