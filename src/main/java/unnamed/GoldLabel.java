package unnamed;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

/**
 * Custom Label with fancy gold ribbon
 */
public final class GoldLabel extends Group implements Lifecycle {
	private final TextureAtlas atlas;
	private final FontAsset resources;
	private final String text;
	private final int value;

	private Label label;
	private Image bg_gold_left, bg_gold_center, bg_gold_right;

	/**
	 * The order matters. The width needs the label and the caps from buildScene, and updateLayout
	 * centers the label within the size set here.
	 */
	public GoldLabel(TextureAtlas atlas, FontAsset resources, String text, int n) {
		super();

		this.atlas = atlas;
		this.resources = resources;
		this.text = text;
		this.value = n;

		//Create all the visual elements.
		buildScene();

		//Adjust bounds and paddings.
		setWidth(ActorUtils.getLabelWidth(label) + bg_gold_left.getWidth() * 2);
		setHeight(bg_gold_left.getHeight());

		updateLayout();
		addRootActors();
	}

	@Override
	public final void buildScene() {
		Label.LabelStyle style = new Label.LabelStyle(resources.font, Color.YELLOW);
		// Text and value joined by a space, for example "Gold 50".
		String labelText = text + " " + value;
		label = new Label(labelText, style);
		label.setOrigin(Align.center);

		//Background composed of 3 different sub-elements.
		bg_gold_left = new Image(new TextureRegionDrawable(atlas.findRegion("bg_gold_left")));
		bg_gold_center = new Image(new TextureRegionDrawable(atlas.findRegion("bg_gold_center")));
		bg_gold_right = new Image(new TextureRegionDrawable(atlas.findRegion("bg_gold_right")));

		// The center piece stretches to the text width so the caps frame the label.
		bg_gold_center.setWidth(ActorUtils.getLabelWidth(label));
	}

	@Override
	public final void updateLayout() {
		// Left to right, each piece starts where the previous one ends.
		bg_gold_center.setX(bg_gold_left.getX() + bg_gold_left.getWidth());
		bg_gold_right.setX(bg_gold_center.getX() + bg_gold_center.getWidth());

		ActorUtils.centerIn(label, this);
		label.setY(label.getY() + getHeight() * .07f); //Slight adjustment to center it just a little more.
	}

	@Override
	public final void addRootActors() {
		addActor(bg_gold_left);
		addActor(bg_gold_center);
		addActor(bg_gold_right);
		// The label is added last so it draws over the ribbon.
		addActor(label);
	}

	/**
	 * Helper method to create the font parameter which includes the shadow color and stroke style.
	 */
	public static FreeTypeFontGenerator.FreeTypeFontParameter createFontParameter(String characters) {
		// Only the given characters are generated. Linear filtering keeps scaled text smooth.
		FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();

		parameter.size = 50;
		parameter.shadowOffsetX = -1;
		parameter.shadowOffsetY = 4;
		parameter.shadowColor = ColorPalette.getItemBackground();
		parameter.borderColor = Color.ORANGE;
		parameter.borderWidth = 2;
		parameter.characters = characters;
		parameter.magFilter = Texture.TextureFilter.Linear;
		parameter.minFilter = Texture.TextureFilter.Linear;

		return parameter;
	}
}
