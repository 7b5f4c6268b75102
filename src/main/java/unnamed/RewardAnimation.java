/*
 * Plays a reward pop: a chest squeezes, a main image fades in over it and flies to a target image,
 * and two copies slide out sideways and back beneath it. The constructor attaches every action, so
 * the chest's and target's actions start whenever those actors act. The three new images only
 * start once show() adds them. The target's bump after 1.1 s is timed from construction.
 */
package unnamed;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

/**
 * animates a reward image popping out of the background and flying to the target image
 */
public final class RewardAnimation implements EffectAnimation {

	private final ChestActor background;
	private final TextureAtlas.AtlasRegion region;
	private final Group parent;
	private final Image target;
	private final ParticleEffectAsset effectPosition;

	private Image mainImage;
	private IconFlight flight;
	private Image rightImage;
	private Image leftImage;

	final AnimationListener callback;

	public RewardAnimation(ChestActor background, TextureAtlas.AtlasRegion region, Group parent, Image target, ParticleEffectAsset effectPosition, AnimationListener callback) {
		this.background = background;
		this.region = region;
		this.parent = parent;
		this.target = target;
		this.effectPosition = effectPosition;
		this.callback = callback;
		mainImage = createImage();
		// Centred over the chest and raised by 20% of the image height.
		mainImage.setX(background.getX() + (background.getWidth() - mainImage.getWidth()) / 2f);
		mainImage.setY(background.getY() + (background.getHeight() - mainImage.getHeight()) / 2f + mainImage.getHeight() * 0.2f);

		// The copies take the main image's position, so they must be made after it is placed.
		rightImage = createCopy();
		leftImage = createCopy();

		flight = new IconFlight(parent, effectPosition, mainImage);

		// The width is unscaled; for example, a 100-wide region gives 20, so the left copy moves
		// -20 and the right copy +20.
		float xDisplacement = rightImage.getWidth() * 0.2f;

		leftImage.addAction(createFlyAction(xDisplacement, true));
		rightImage.addAction(createFlyAction(xDisplacement, false));
		// The image grows from the 0.7 set in createImage back to 1 while moving to the target's
		// position.
		mainImage.addAction(Actions.sequence(
				Actions.fadeIn(0.3f),
				flight.createMoveAction(),
				Actions.delay(0.5f),
				Actions.parallel(
						Actions.moveTo(target.getX(), target.getY(), 0.3f),
						Actions.scaleTo(1, 1, 0.3f)
				),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						callback.onFinished();
					}
				}),
				Actions.removeActor()
		));
		background.addAction(Actions.sequence(
				Actions.scaleTo(0.9f, 0.9f, 0.3f),
				Actions.scaleTo(1f, 1f, 0.3f)
		));
		target.addAction(Actions.delay(1.1f,
				Actions.sequence(
						Actions.scaleTo(1.2f, 1.2f, 0.07f),
						Actions.scaleTo(1f, 1f, 0.07f)
				)
		));
	}

	private static Action createFlyAction(float xShift, boolean mirror) {

		// Mirroring negates the shift. The copy appears instantly after 0.3 s, slides out for 0.2
		// s, waits 0.1 s, slides back for 0.2 s and removes itself, 0.8 s in all.
		if (mirror) xShift = -xShift;
		return Actions.sequence(
				Actions.delay(0.3f, Actions.fadeIn(0f)),
				Actions.moveBy(xShift, 0f, .2f),
				Actions.delay(.1f),
				Actions.moveBy(-xShift, 0f, .2f),
				Actions.removeActor()
		);
	}

	@Override
	public void show() {
		// The copies are added first so the main image is drawn above them; the target is then
		// brought in front of all three.
		parent.addActor(rightImage);
		parent.addActor(leftImage);
		parent.addActor(mainImage);
		target.toFront();
	}

	private Image createImage() {
		Image image = new Image(new TextureRegionDrawable(region));
		image.setOrigin(Align.center);
		image.setScale(0.7f);
		image.getColor().a = 0f;
		return image;
	}

	private Image createCopy() {
		Image image = createImage();
		image.setPosition(mainImage.getX(), mainImage.getY());
		return image;
	}
}
