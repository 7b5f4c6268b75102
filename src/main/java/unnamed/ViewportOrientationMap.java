/*
 * Maps Orientation ordinals to switch case numbers: PORTRAIT to 1, LANDSCAPE to 2, and any other
 * constant to 0.
 */
package unnamed;

import com.dradario.moreapps.view.viewport.Orientation;

// Ordinal lookup table for switches over Orientation.
public final class ViewportOrientationMap {
    public static final int[] $SwitchMap$com$dradario$moreapps$view$viewport$Orientation = new int[Orientation.values().length];

    static {
        $SwitchMap$com$dradario$moreapps$view$viewport$Orientation[Orientation.PORTRAIT.ordinal()] = 1;
        $SwitchMap$com$dradario$moreapps$view$viewport$Orientation[Orientation.LANDSCAPE.ordinal()] = 2;
    }
}
