/*
 * Builds a counter display from an up image, a number label, a down image drawn above the label
 * and a checked marker. setValue stores the number and places the label again. The widget is 14%
 * wider than the up image to leave room for the offsets below.
 */
package unnamed;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

public final class CounterWidget extends DisableableGroup {
	public Image overlay;
	public int value;

	private Label label;
	public Image downImage;
	private Image upImage;

	public CounterWidget(ButtonStyles style) {
		super();
		label = new Label("00000", style.labelStyle);
		downImage = new Image(style.downDrawable);
		upImage = new Image(style.upDrawable);
		float initialWidth = upImage.getWidth();
		setWidth(initialWidth * 1.14f);
		Image checkedImage = new Image(style.checkedDrawable);

		upImage.setWidth(initialWidth);
		// The image is offset 12% to the right, so with width 100 it spans 12 to 112 inside a
		// group 114 wide.
		upImage.setX(initialWidth * 0.12f);

		label.setAlignment(Align.left);

		setHeight(style.upDrawable.getMinHeight());
		downImage.setY(-downImage.getHeight() * .15f);
		label.setY(upImage.getHeight() / 2 - label.getPrefHeight() * .5f);
		checkedImage.setY(upImage.getHeight() / 2 - label.getPrefHeight() * .5f);
		checkedImage.setX(initialWidth - checkedImage.getWidth() * .6f);

		downImage.setOrigin(Align.center);

		addActor(upImage);
		addActor(label);
		addActor(downImage);
		addActor(checkedImage);
	}

	public final void setCentered(int n) {
		label.setAlignment(Align.center);
	}

	public final void setValue(int v) {
		value = v;
		label.setText(v + "");
		label.setX((upImage.getWidth() + downImage.getWidth() * .2f) * .5f - label.getWidth() * .4f);
	}
}
