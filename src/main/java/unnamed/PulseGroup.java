/*
 * A decorative, non-touchable group: a centre image drawn over two copies of a pulse image placed
 * below it. The constructor sizes the group to the centre image, positions and scales the copies,
 * then starts endless scale loops on all three.
 */
package unnamed;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleBy;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

public final class PulseGroup extends Group {

	public Image centerImage;
	public Image leftImage;
	public Image rightImage;

	public PulseGroup(TextureRegion centerRegion, TextureRegion pulseRegion) {
		centerImage = new Image(centerRegion);
		leftImage = new Image(pulseRegion);
		rightImage = new Image(pulseRegion);

		ActorUtils.matchSize(this, centerImage);

		// Both copies are centred horizontally and hang 40% of their own height below the group: a
		// pulse image 50 units high gets y = -20.
		leftImage.setPosition(
				getWidth() / 2f - leftImage.getWidth() / 2f,
				-leftImage.getHeight() * 0.4f
		);
		rightImage.setPosition(
				getWidth() / 2f - rightImage.getWidth() / 2f,
				-rightImage.getHeight() * 0.4f
		);

		// A bottom origin makes the centre image stretch upward from its base.
		centerImage.setOrigin(Align.bottom);
		leftImage.setOrigin(Align.center);
		rightImage.setOrigin(Align.center);

		leftImage.setScale(0.8f);
		rightImage.setScale(0.5f);

		addActor(leftImage);
		addActor(rightImage);
		// Added last, so the centre image is drawn over both pulse copies.
		addActor(centerImage);

		setTouchable(Touchable.disabled);

		startPulse();
	}

	/**
	 * The actions are added, not replaced, so each call layers another loop on top of any that are
	 * already running.
	 */
	public final void startPulse() {
		Image back = this.centerImage;
		Image right = this.rightImage;
		Image left = this.leftImage;

		back.addAction(
				forever(
						sequence(
								scaleTo(1f, 1.2f, 0.5f),
								scaleTo(1f, 1f, 0.5f)
						)
				)
		);

		// scaleBy is relative, so the x scale of the right copy goes 0.5 → 0.8 → 0.5 each second,
		// and the left copy goes 0.8 → 1.1 → 0.8.
		right.addAction(
				forever(
						sequence(
								Actions.scaleBy(0.3f, 0, 0.5f),
								Actions.scaleBy(-0.3f, 0, 0.5f)
						)
				)
		);

		left.addAction(
				forever(
						sequence(
								Actions.scaleBy(0.3f, 0, 0.5f),
								Actions.scaleBy(-0.3f, 0, 0.5f)
						)
				)
		);
	}
}
