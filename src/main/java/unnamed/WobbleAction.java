package unnamed;

import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * repeatedly wobbles the target back and forth, optionally stopping after a number of hits
 */
public final class WobbleAction extends Action {

	/**
	 * number of sign changes of the offset after which the action finishes, -1 for endless
	 */
	private int maxHits = -1;
	/** amplitude of the wobble */
	private double amplitude = 0.04d;
	/** speed of the wobble, its sign gives the current direction */
	private double speed = 1d;
	/** frequency multiplier of the wobble */
	private double frequency = 1d;
	/** value of time step used during counting of current offset */
	private double timeStep;
	/** current offset, passed to the target */
	private double offset;
	/** value of last offset */
	private double lastOffset;
	/** number of sign changes of the offset so far */
	private int hitCount;

	/**
	 * timeStep is amplitude / 60, so at 60 fps each frame adds about amplitude * speed * frequency
	 * / 60.
	 */
	public WobbleAction(float amplitude, float speed, float frequency) {
		this.amplitude = amplitude;
		this.speed = speed;
		this.frequency = frequency;
		timeStep = this.amplitude / 60;

	}

	/**
	 * uses a fixed amplitude, frequency and hit limit; only {@code speed} is taken from the arguments
	 */
	public WobbleAction(float amplitude, float speed, float frequency, int hits) {
		this(0.01f, speed, 15);
		maxHits = 5;
	}

	@Override
	public boolean act(float delta) {
		// E.g. amplitude 0.04, delta 1/60, speed 1, frequency 1: the step is about 0.00067 +
		// 0.0004 = 0.00107.
		offset += timeStep * 60 * delta * speed * frequency + speed * 0.0004d;
		// The direction flips at the amplitude, but the offset is not clamped and can pass it
		// slightly.
		if (Math.abs(offset) >= Math.abs(amplitude)) {
			speed *= -1d;
		}
		// A sign change snaps offset to 0 and counts a hit. A zero lastOffset or offset gives 0,
		// infinity or NaN, none of which count.
		if (lastOffset / offset < 0d) {
			offset = 0d;
			hitCount++;
		}
		if (target != null && target instanceof SkewedImage) {
			((SkewedImage) target).skew = offset;
		}
		lastOffset = offset;
		boolean finished = false;
		if ((maxHits != -1) && (hitCount >= maxHits)) {
			if (target instanceof SkewedImage) {
				((SkewedImage) target).skew = 0d;
			}
			// Resetting hitCount lets the same instance run again after finishing.
			hitCount = 0;
			finished = true;
		}
		return finished;
	}
}
