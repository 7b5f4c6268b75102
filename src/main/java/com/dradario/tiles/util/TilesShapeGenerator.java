/*
 * Builds RGBA8888 pixmaps with a filled circle, rectangle or triangle inset from the edges by the
 * shared margin. Each shape is passed through GaussianBlur.blur, and that result is returned.
 * invert writes one minus each pixel's alpha into a new pixmap.
 */
package com.dradario.tiles.util;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;

import unnamed.GaussianBlur;

public final class TilesShapeGenerator {

    /**
     * Inset in pixels used by every shape; it is static and non-final, so changing it affects all
     * later calls.
     */
    private static int margin = 5;

    /**
     * Takes ownership of the input: it is disposed before returning, so callers must use only the
     * returned pixmap.
     */
    public static Pixmap invert(Pixmap pixmap) {
        Pixmap result = new Pixmap(pixmap.getWidth(), pixmap.getHeight(), pixmap.getFormat());

        for(int x = 0; x <= pixmap.getWidth(); x++) {
            for (int y = 0; y <= pixmap.getHeight(); y++) {
                Color color = new Color(pixmap.getPixel(x, y));
                color.a = 1f - color.a;
                result.drawPixel(x, y, Color.rgba8888(color));
            }
        }

        pixmap.dispose();

        return result;
    }

    public static Pixmap createCircle(int size, Color color) {
        Pixmap pixmap = new Pixmap(size, size, Pixmap.Format.RGBA8888);
        pixmap.setColor(color);
        // Radius is half the height minus the margin; for example, size 64 gives radius 27 centred
        // at (32, 32).
        pixmap.fillCircle(pixmap.getWidth() / 2, pixmap.getHeight() / 2, pixmap.getHeight() / 2 - margin);

        return GaussianBlur.blur(pixmap, 2, 2, true);
    }

    public static Pixmap createRectangle(int width, int height, Color color) {
        Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        pixmap.setColor(color);
        pixmap.fillRectangle(margin, margin, width - margin * 2, height - margin * 2);

        return GaussianBlur.blur(pixmap, 2, 2, true);
    }

    public static Pixmap createTriangle(int width, int height, Color color) {
        Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        pixmap.setColor(color);
        // Apex at the horizontal centre of the top inset, base along the bottom inset.
        pixmap.fillTriangle(margin, height - margin, (int) (width * 0.5f), margin, width - margin, height - margin);

        return GaussianBlur.blur(pixmap, 2, 2, true);
    }

    public enum Shape {
        CIRCLE, SQUARE, TRIANGLE
    }
}
