/*
 * Each call returns a new Color instance, so a caller can change the colour it gets without
 * affecting other callers.
 */
package unnamed;

import com.badlogic.gdx.graphics.Color;

public final class ColorPalette {
    public static Color getItemBackground()        { return new Color(0x01010130); }

    public static Color getTextColor()             { return new Color(0xfdfe2fff); }
    public static Color getBorderColor()           { return new Color(0xffa600ff); }
    public static Color getOverlayColor()          { return new Color(0x424e5fff); }
}
