/*
 * Overlay that darkens the whole world except a shaped opening: it draws a shape texture over its
 * own bounds and four rectangles around them at alpha 0.6. hit returns null where the actor's own
 * bounds test hits and returns itself elsewhere, so touches inside the opening pass through to
 * actors below while touches outside are taken by the overlay. The actor owns both textures and
 * frees them in dispose.
 */
package unnamed;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Disposable;
import com.dradario.tiles.util.TilesShapeGenerator;

public final class ShapeBackdrop extends Actor implements Disposable {
    private Texture pixelTexture, shapeTexture;
    private float alpha = 0.6f;

    public ShapeBackdrop(TilesShapeGenerator.Shape shapeType, int width, int height) {
        setSize(width, height);

        // A 1×1 pixel that draw stretches into each of the four surrounding rectangles.
        Pixmap whitePixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        whitePixmap.setColor(Color.BLACK);
        whitePixmap.fill();

        Pixmap shapePixmap;

        switch (shapeType) {
            case CIRCLE: {
                // The circle is built from width alone; any shape other than CIRCLE or TRIANGLE
                // falls back to a rectangle.
                shapePixmap = TilesShapeGenerator.createCircle(width, Color.BLACK);
                break;
            }
            case TRIANGLE: {
                shapePixmap = TilesShapeGenerator.createTriangle(width, height, Color.BLACK);
                break;
            }
            default: {
                shapePixmap = TilesShapeGenerator.createRectangle(width, height, Color.BLACK);
                break;
            }
        }

        Pixmap invertedShapePixmap = TilesShapeGenerator.invert(shapePixmap);

        pixelTexture = new Texture(whitePixmap);
        shapeTexture = new Texture(invertedShapePixmap);
        shapeTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // These pixmaps were already uploaded into textures, which keep their own copy of the
        // pixels.
        invertedShapePixmap.dispose();
        whitePixmap.dispose();
    }

    public final void centerAt(float x, float y) {
        // Example: a 200×200 texture centered at (400, 300) is placed at (300, 200).
        setPosition(x - shapeTexture.getWidth() * 0.5f, y - shapeTexture.getHeight() * 0.5f);
    }

    @Override
    public final Actor hit(float x, float y, boolean touchable) {
        if (super.hit(x, y, touchable) != null) {
            return null;
        }

        return this;
    }

    @Override
    public final void draw(Batch batch, float parentAlpha) {
        // Ending and restarting the batch flushes draws that were queued before this actor.
        batch.end();
        batch.begin();

        float screenWidth = GameConfig.getInstance().worldWidth;
        float screenHeight = GameConfig.getInstance().worldHeight;

        float x = getX();
        float y = getY();

        batch.setColor(1, 1, 1, alpha);

        batch.draw(shapeTexture, x, y);

        // Left strip, full-width bottom, right strip and full-width top. With the shape at (300,
        // 200) sized 200 in an 800×600 world: left covers x 0–300 across y 200–400, bottom covers
        // y 0–200, right covers x 500–800, and top covers y 400–600.
        batch.draw(pixelTexture, 0, y, x, getHeight());
        batch.draw(pixelTexture, 0, 0, screenWidth, y);
        batch.draw(pixelTexture, getRight(), y, screenWidth - getRight(), getHeight());
        batch.draw(pixelTexture, 0, getTop(), screenWidth, screenHeight - getTop());

        batch.end();
        batch.begin();
    }

    @Override
    public final void dispose() {
        shapeTexture.dispose();
        pixelTexture.dispose();
    }
}
