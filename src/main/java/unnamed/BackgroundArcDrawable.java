/*
 * Draws a fixed, semi-transparent white stroked arc of 320 degrees, running counterclockwise from
 * twelve o'clock within the drawable's bounds.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public final class BackgroundArcDrawable extends Drawable {
    private Paint paint = new Paint();

    public BackgroundArcDrawable() {
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        // Alpha 178 out of 255 makes the stroke about 70 percent opaque.
        paint.setAlpha(178);
        paint.setStrokeWidth(Math.round(1.5f));
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void draw(final Canvas canvas) {
        // The fixed sweep of -320 leaves a 40-degree gap between the arc's end and its start at
        // the top.
        canvas.drawArc(new RectF(getBounds()), -90f, -320f, false, paint);
    }

    @Override
    public void setAlpha(final int i) {/* nothing here*/}

    @Override
    public void setColorFilter(final ColorFilter colorFilter) {/*nothing here*/}

    @Override
    public int getOpacity() {
        return 0;
    }
}
