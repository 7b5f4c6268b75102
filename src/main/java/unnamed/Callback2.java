/*
 * Abstract handler for events of type T, which by default cannot repeat.
 */
package unnamed;

public abstract class Callback2<T> {

    public abstract void handle(T event);

    public boolean canRepeat() {
        return false;
    }
}
