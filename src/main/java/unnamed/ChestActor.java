/*
 * Shows a chest whose picture follows a ChestViewModel's state and adds or removes decorative
 * effects around it. The constructor builds and attaches the chest image, then installs a callback
 * as the view model's listener and applies the current state at once. In CLOSED the callback adds
 * a press listener, a pulsing lid, two half-transparent overlays and a particle actor, all centred
 * on the chest, with the chest kept in front. Any opened state detaches the listener and those
 * effects. All images come from the caller's ChestAssets.
 */
package unnamed;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.dradario.tiles.model.ChestViewModel;

public final class ChestActor extends Group implements Lifecycle {
	/**
	 * Created on the first CLOSED state and then reused, so an opened state removes the same
	 * instance that was added.
	 */
	private PressScaleListener touchListener;
	private Image chestImage;
	private Image pulseImage;
	private Image leftImage;
	private Image rightImage;
	private ParticleEffectActor particles;
	private final ChestAssets assets;

	public ChestActor(ChestViewModel viewModel, ChestAssets assets) {
		this.assets = assets;

		buildScene();
		addRootActors();

		Callback2 callback = new Callback2() {
			@Override
			public final void handle(Object o) {
				ChestViewModel.State state2 = (ChestViewModel.State) o;
				chestImage.setDrawable(drawableFor(state2));

				if (state2 == ChestViewModel.State.CLOSED) {
					if (touchListener == null) {
						touchListener = new PressScaleListener(ChestActor.this, false);
					}
					addListener(touchListener);
					// Returns early while the lid pulse is still attached, so a repeated CLOSED
					// swaps the drawable again without stacking a second set of effects.
					if (pulseImage != null && pulseImage.getParent() != null) return;
					pulseImage = new Image(ChestActor.this.assets.lidDrawable);
					pulseImage.setOrigin(Align.center);
					pulseImage.addAction(Actions.forever(
							Actions.sequence(
									Actions.scaleTo(1.1f, 1.1f, 3f),
									Actions.scaleTo(0.9f, 0.9f, 3f)
							))
					);

					rightImage = createOverlay(ChestActor.this.assets.bodyDrawable, EffectActions.spinForever());
					leftImage = createOverlay(ChestActor.this.assets.glowDrawable, EffectActions.spinForever());
					particles = new ParticleEffectActor(ChestActor.this.assets.particleEffect);
					particles.simulate(30);

					addActor(pulseImage);
					addActor(leftImage);
					addActor(rightImage);
					addActor(particles);
					// chest image stays in front of the effects
					chestImage.toFront();

					pulseImage.setX(ActorUtils.getCenterOffsetX(chestImage, pulseImage));
					// The lid sits 4.5% of its own height below centre: a 200-unit-high lid ends
					// up 9 units lower.
					pulseImage.setY(ActorUtils.getCenterOffsetY(chestImage, pulseImage) - pulseImage.getHeight() * 0.045f);
					ActorUtils.centerIn(leftImage, chestImage);
					ActorUtils.centerIn(rightImage, chestImage);
					particles.setX(ActorUtils.getCenterOffsetX(chestImage, particles));
					// The particle offset is scaled by the chest's height, not the particle
					// actor's.
					particles.setY(ActorUtils.getCenterOffsetY(chestImage, particles) - chestImage.getHeight() * 0.045f);
				} else if (state2 == ChestViewModel.State.OPENED_WITH_ENERGY
						|| state2 == ChestViewModel.State.OPENED_WITH_SOFT
						|| state2 == ChestViewModel.State.OPENED_EMPTY) {
					// Null checks cover an opened state arriving before CLOSED was ever handled.
					if (touchListener != null) {
						removeListener(touchListener);
					}
					if (pulseImage != null) {
						pulseImage.remove();
					}
					if (leftImage != null) {
						leftImage.remove();
					}
					if (rightImage != null) {
						rightImage.remove();
					}
					if (particles != null) {
						particles.remove();
					}
				}
			}

			@Override
			public final boolean canRepeat() {
				return true;
			}
		};
		// The callback becomes the view model's listener, and because canRepeat returns true it
		// also runs once now with the current state, so the chest starts in step with the model.
		viewModel.listener = callback;
		if (callback.canRepeat()) {
			callback.handle(viewModel.state);
		}
	}

	@Override
	public final void buildScene() {
		// The group takes the size of the closed drawable, so every state and effect is laid out
		// against that size; the centred origin makes the group scale about its middle.
		chestImage = new Image(drawableFor(ChestViewModel.State.CLOSED));
		ActorUtils.matchSize(this, chestImage);
		setOrigin(Align.center);
	}

	@Override
	public final void updateLayout() {
	}

	@Override
	public final void addRootActors() {
		addActor(chestImage);
	}

	/**
	 * Any state other than the four listed falls back to assets.fallback instead of failing.
	 */
	private TextureRegionDrawable drawableFor(ChestViewModel.State state) {
		TextureRegionDrawable drawable;
		switch (state) {
			case CLOSED:
				drawable = assets.closed;
				break;
			case OPENED_WITH_ENERGY:
				drawable = assets.openedWithEnergy;
				break;
			case OPENED_WITH_SOFT:
				drawable = assets.openedWithSoft;
				break;
			case OPENED_EMPTY:
				drawable = assets.openedEmpty;
				break;
			default:
				drawable = assets.fallback;
				break;
		}
		return drawable;
	}

	/**
	 * An overlay is drawn at 90% scale and half alpha, with a centred origin so that the given
	 * action transforms it about its middle.
	 */
	private static Image createOverlay(TextureRegionDrawable drawable, Action action) {
		Image image = new Image(drawable);
		image.setScale(0.9f);
		image.setOrigin(Align.center);
		image.getColor().a = 0.5f;
		image.addAction(action);
		return image;
	}

	/**
	 * The caller must fill this before building the actor: the constructor reads closed straight
	 * away, and the effect fields are read on the first CLOSED state.
	 */
	public final static class ChestAssets {
		public TextureRegionDrawable fallback;
		public TextureRegionDrawable closed;
		public TextureRegionDrawable openedWithEnergy;
		public TextureRegionDrawable openedWithSoft;
		public TextureRegionDrawable openedEmpty;
		public TextureRegionDrawable lidDrawable;
		public TextureRegionDrawable bodyDrawable;
		public TextureRegionDrawable glowDrawable;
		public ParticleEffect particleEffect;
	}
}
