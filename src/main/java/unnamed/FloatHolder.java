/*
 * Wraps one mutable float so it can travel as a ValueHolder.
 */
package unnamed;

@SuppressWarnings("WeakerAccess")
public final class FloatHolder implements ValueHolder {

    public float value;
	public FloatHolder(float value) {
		this.value = value;
	}
}
