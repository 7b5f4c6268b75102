/*
 * Draws a white stroked arc that starts at twelve o'clock and runs counterclockwise by a settable
 * angle, as a progress ring.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public final class ArcProgressDrawable extends Drawable {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float sweepAngle;

    public ArcProgressDrawable() {
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        // Math.round(1.5f) yields 2, so the stroke is 2 pixels wide.
        paint.setStrokeWidth(Math.round(1.5f));
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void draw(final Canvas canvas) {
        // A start of -90 is the top of the bounds, and a negative sweep grows counterclockwise, so
        // a sweep of 90 ends at nine o'clock.
        canvas.drawArc(new RectF(getBounds()), -90f, -sweepAngle, false, paint);
    }

    @Override
    public void setAlpha(final int i) {/* nothing here*/}

    @Override
    public void setColorFilter(final ColorFilter colorFilter) {/*nothing here*/}

    @Override
    public int getOpacity() {
        return 0;
    }

    public void setSweepAngle(float sweepAngle) {
        // Negative angles are ignored and the previous arc stays; an accepted angle triggers a
        // redraw through invalidateSelf.
        if (sweepAngle >= 0) {
            this.sweepAngle = sweepAngle;
            invalidateSelf();
        }
    }
}
