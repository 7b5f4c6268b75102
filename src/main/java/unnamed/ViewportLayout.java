/*
 * Callback that positions actors to fit an AspectViewport's current size.
 */
package unnamed;

public interface ViewportLayout {
    void layout(AspectViewport viewport);
}
