/*
 * An image that shows one drawable from a fixed set chosen by index; it starts on the first one,
 * so at least one drawable is required.
 */
package unnamed;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public final class FrameSwapImage extends Image {
	Drawable[] frames;

	public FrameSwapImage(Drawable... frames) {
		super(frames[0]);
		this.frames = frames;
	}

	public final void swap(int frame) {
		super.setDrawable(null);
		super.setDrawable(frames[frame]);
	}
}
