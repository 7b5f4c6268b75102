/*
 * Contract for an ad that can be displayed and can report whether it is ready to show.
 */
package unnamed;

public interface Showable {

    void show();

    boolean isAvailable();
}
