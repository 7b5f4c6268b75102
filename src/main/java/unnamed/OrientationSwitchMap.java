/*
 * Holds three identical tables that turn an Orientation constant's ordinal into a fixed case
 * number, so a switch keeps working if the enum's order changes.
 */
package unnamed;

import com.dradario.moreapps.view.viewport.Orientation;

// Ordinal lookup tables for switches over Orientation.
public final class OrientationSwitchMap {
    /**
     * Indexed by ordinal: PORTRAIT maps to 1 and LANDSCAPE to 2, while any other constant keeps
     * the default 0.
     */
    public static final int[] $SwitchMap$com$dradario$moreapps$view$viewport$Orientation = new int[Orientation.values().length];
    public static final int[] $SwitchMap$com$dradario$moreapps$view$viewport$Orientation$;
    public static final int[] $SwitchMap$com$dradario$moreapps$view$viewport$Orientation$$;

    static {
        $SwitchMap$com$dradario$moreapps$view$viewport$Orientation[Orientation.PORTRAIT.ordinal()] = 1;
        $SwitchMap$com$dradario$moreapps$view$viewport$Orientation[Orientation.LANDSCAPE.ordinal()] = 2;
        // The other two tables are built after the first with the same entries.
        $SwitchMap$com$dradario$moreapps$view$viewport$Orientation$ = new int[Orientation.values().length];
        $SwitchMap$com$dradario$moreapps$view$viewport$Orientation$[Orientation.PORTRAIT.ordinal()] = 1;
        $SwitchMap$com$dradario$moreapps$view$viewport$Orientation$[Orientation.LANDSCAPE.ordinal()] = 2;
        $SwitchMap$com$dradario$moreapps$view$viewport$Orientation$$ = new int[Orientation.values().length];
        $SwitchMap$com$dradario$moreapps$view$viewport$Orientation$$[Orientation.PORTRAIT.ordinal()] = 1;
        $SwitchMap$com$dradario$moreapps$view$viewport$Orientation$$[Orientation.LANDSCAPE.ordinal()] = 2;
    }
}
