/*
 * Builds one daily-reward card in a dark or a light variant, chosen by the reward's dark flag. The
 * dark variant shows the dark base, a gift, a title, and the amount with a money icon. The light
 * variant shows an enlarged light base and a particle effect behind a shining gift, and leaves the
 * label and icon fields null. Every later position is derived from the card size, which is fixed
 * first.
 */
package unnamed;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

public final class DailyRewardCard extends Group {
	private Image background;
	DailyReward reward;
	private Image moneyIcon;

	private TextureAtlas atlas;
	private FontAsset resources;
	private ParticleEffectAsset effects;
	private Label.LabelStyle labelStyle;

	private float margin, innerWidth;

	private Image giftImage;
	private ParticleEffectActor particles;

	private Label titleLabel, amountLabel;
	private final int smallSize = 24, largeSize = 48;

	public DailyRewardCard(DailyReward reward, TextureAtlas atlas, FontAsset resources, ParticleEffectAsset effects) {
		super();

		this.reward = reward;
		this.atlas = atlas;
		this.resources = resources;
		this.effects = effects;
		BitmapFont font = this.resources.font;
		labelStyle = new Label.LabelStyle(font, Color.WHITE);

		background = new Image(this.atlas.findRegion(this.reward.dark? "dark_base_daily" : "light_daily"));
		// Both variants take their size from the dark base region, so light cards match dark ones
		// even though their background is a different image.
		ActorUtils.matchSize(this, this.reward.dark? background : new Image(this.atlas.findRegion("dark_base_daily")));
		setOrigin(Align.center);
		this.addListener(new PressScaleListener(this, false));
		if (!this.reward.dark) {
			// The light base is scaled by 1.2 and moved left and down by about a quarter of its
			// scaled size, so it spreads past the card bounds instead of resizing the card.
			background.setScale(1.2f);
			background.setX(-background.getWidth() * 1.2f * .23f);
			background.setY(-background.getHeight() * 1.2f * .24f);
		}

		// Margins of 16% on each side leave 68% of the width for the title, for example 68 of 100.
		margin = getWidth() * .16f;
		innerWidth = getWidth() - margin * 2;

		String name;
		switch (this.reward.giftType) {
			case 2:
			name = this.reward.dark? "gift2_dark_daily" : "gift2_shine_daily";
			break;
			case 3:
			name = this.reward.dark? "gift3_dark_daily" : "gift3_shine_daily";
			break;
			case 4:
			name = this.reward.dark? "gift4_dark_daily" : "gift4_shine_daily";
			break;
			case 5:
			name = this.reward.dark? "gift5_dark_daily" : "gift5_shine_daily";
			break;
			case 6:
			name = this.reward.dark? "gift6_dark_daily" : "gift6_shine_daily";
			break;
			case 7:
			name = this.reward.dark? "gift7_dark_daily" : "gift7_shine_daily";
			break;
			// Gift types outside 2 to 7, including 1, 0 and negatives, fall back to the first
			// gift.
			default:
			name = this.reward.dark? "gift1_dark_daily" : "gift1_shine_daily";
			break;
		}
		giftImage = new Image(this.atlas.findRegion(name));

		if (!this.reward.dark) {
			ParticleEffect effect = this.effects.effect;
			particles = new ParticleEffectActor(effect);
			ActorUtils.centerIn(particles, this);
		}

		if (this.reward.dark) {
			titleLabel = new Label(this.reward.title, labelStyle);
			// The scale is relative to parameter.size. If that is 48, smallSize 24 gives 0.5.
			titleLabel.setFontScale((float)smallSize / this.resources.parameter.size);
			// If the text at the small size is wider than the inner band, the label is rescaled
			// from its unscaled width so it spans exactly innerWidth.
			if (ActorUtils.getLabelWidth(titleLabel) > innerWidth)
				titleLabel.setFontScale(innerWidth / titleLabel.getWidth());
			titleLabel.setPosition(margin + (innerWidth - ActorUtils.getLabelWidth(titleLabel)) / 2, getHeight() / 3.2f);
		}

		if (this.reward.dark) {
			amountLabel = new Label(String.valueOf(this.reward.amount), labelStyle);
			amountLabel.setFontScale((float)largeSize / this.resources.parameter.size);
		}

		if (this.reward.dark)
			moneyIcon = new Image(this.atlas.findRegion("icon_money"));

		if (this.reward.dark) {
			// Centres the amount and icon as one pair, then nudges the amount right by 3% of the
			// card width.
			float offset = (getWidth() - (moneyIcon.getWidth() + ActorUtils.getLabelWidth(amountLabel))) / 2;
			amountLabel.setPosition(offset + getWidth() * .03f, getWidth() / 6.2f);
			moneyIcon.setPosition(amountLabel.getX() + amountLabel.getWidth() * .96f, amountLabel.getY() * .9f);
		}

		addActor(background);
		ActorUtils.addIfNotNull(this, particles);
		addActor(giftImage);
		ActorUtils.addIfNotNull(this, titleLabel);
		ActorUtils.addIfNotNull(this, amountLabel);
		ActorUtils.addIfNotNull(this, moneyIcon);
	}
}
