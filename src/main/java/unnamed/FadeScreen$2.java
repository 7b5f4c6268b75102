package unnamed;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

final class FadeScreen$2 extends Image {
	final FadeScreen screen;

	FadeScreen$2(final FadeScreen screen, final Texture texture) {
		super(texture);
		this.screen = screen;
		// Fills its parent, so the 1×1 texture stretches over the whole stage.
		this.setFillParent(true);
	}
}
