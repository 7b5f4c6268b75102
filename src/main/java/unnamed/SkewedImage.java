/*
 * An image placed at a start position with an action attached at construction; when skew is
 * nonzero, it is drawn sheared horizontally by that amount.
 */
package unnamed;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public final class SkewedImage extends Image {
	public double skew;
	public final Action action;
	public final float startX, startY;

	public SkewedImage(TextureRegion region, Action action, float startX, float startY) {
		super(region);

		this.startX = startX;
		this.startY = startY;

		this.action = action;
		setPosition(this.startX, this.startY);

		addAction(action);
	}

	@Override
	public final void act(float dt) {
		super.act(dt);
	}

	@Override
	public final void draw(Batch batch, float alpha) {
		// Setting M01 shifts x by skew times y. Ending and restarting the batch flushes the
		// pending sprites, so only this image is drawn with the shear.
		if (skew != 0) {
			batch.end();
			batch.begin();
			Matrix4 m = batch.getTransformMatrix();
			m.val[Matrix4.M01] = (float)skew;
			batch.setTransformMatrix(m);

			super.draw(batch, alpha);

			batch.end();
			batch.begin();
			m.val[Matrix4.M01] = 0;
			batch.setTransformMatrix(m);

			batch.end();
			batch.begin();
		} else
			super.draw(batch, alpha);
	}
}
