/*
 * Builds a list row from a background, an icon, a title, and either a badge or a reward image with
 * a subtitle. Setters create each child once and afterwards only swap drawables, so a pooled row
 * can be refilled. The badge and the extra image exclude each other: whichever setter ran last
 * leaves its actor attached, and layout reads that to choose the reward layout. animateIn switches
 * a laid-out row to the badge state.
 */
package unnamed;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

/**
 * Composite item shown inside a {@link PagedScrollGroup}.
 */
public class MenuItem<G extends ItemData> extends Group {
	protected PressableImage badge;
	protected PagedScrollGroup.Listener listener; //bubbled-up listener on scroller
	protected Image icon, background, subImage, extraImage;
	protected Label title, subtitle;
	protected float contentWidth, textOffset; //layout positions for the badge and text
	protected G item;

	public MenuItem() {
		super();

		// Taps report the bound item and this row to the listener handed down by the scroller;
		// when no listener is set, taps do nothing.
		addListener(new ScaleOnTouchListener(this) {
			@Override
			public final void tap(InputEvent event, float x, float y, int count, int button) {
				if (listener != null)
					listener.onItemTapped(item, MenuItem.this);
			}
		});
	}

	public final MenuItem setBackground(Drawable drawable) {
		if (background == null)
			background = new Image(drawable);
		else
			background.setDrawable(drawable);
		return this;
	}

	public final MenuItem setIcon(Drawable drawable) {
		if (icon == null)
			icon = new Image(drawable);
		else
			icon.setDrawable(drawable);
		return this;
	}

	public final MenuItem setBadge(Drawable drawable) {
		if (badge == null)
			badge = new PressableImage(drawable);
		else
			badge.setDrawable(drawable);
		addActor(badge);

		//Badge and extra image are shown alternatively.
		if (extraImage != null)
			extraImage.remove();

		return this;
	}

	public final void setExtraImage(Drawable drawable) {
		if (extraImage == null)
			extraImage = new Image(drawable);
		else
			extraImage.setDrawable(drawable);
		addActor(extraImage);
		if (badge != null)
			badge.remove();
	}

	public final MenuItem setTitle(String text, Label.LabelStyle labelStyle) {
		if (title == null)
			title = new Label("", labelStyle);

		title.setAlignment(Align.bottom, Align.center);
		title.setWrap(true);
		title.setText(text);

		return this;
	}

	public final MenuItem setSubtitle(String text, Drawable stars, Label.LabelStyle labelStyle) {
		if (subtitle == null)
			subtitle = new Label(text, labelStyle);

		// Resetting the glyph layout and the font scale drops the shrink applied by an earlier
		// layout, so a reused row measures its new text at full size.
		subtitle.getGlyphLayout().reset();
		subtitle.setFontScale(1);
		subtitle.setText(text);
		if (subImage == null)
			subImage = new Image(stars);
		else
			subImage.setDrawable(stars);

		return this;
	}

	public final void layout() {
		if (title == null || background == null || icon == null)
			throw new NullPointerException("You must set title, background and icon before");

		ActorUtils.matchSize(this, background);
		setOrigin(Align.center);

		addActor(background);
		addActor(icon);
		addActor(title);

		contentWidth = getWidth();
		// The reward layout applies only while the extra image is attached, that is, when
		// setExtraImage ran after any setBadge.
		boolean showReward = extraImage != null && extraImage.hasParent();
		if (showReward) {
			// The side image reserves 1.5 times its width: with a row width of 600 and an image
			// width of 80, contentWidth becomes 480 and the image sits at x 480.
			contentWidth -= extraImage.getWidth() * 1.5f;
			extraImage.setPosition(contentWidth, getHeight() / 2 - (extraImage.getHeight() / 2));
			extraImage.toFront();
		} else if (badge != null) {
			contentWidth -= badge.getWidth() * 1.5f;
			badge.toFront();
			badge.setPosition(contentWidth, getHeight() / 2 - (badge.getHeight() / 2));
		}
		textOffset = getWidth() * .33f;
		icon.setPosition(getWidth() * .16f - icon.getWidth() / 2, getHeight() / 2 - (icon.getHeight() / 2));

		//Prevent title from overflowing
		float maxWidth = getWidth() * .5f;
		float maxHeight = getHeight() * (showReward ? .5f : 1);
		title.setWidth(maxWidth);
		title.setFontScale(.8f);
		// Each pass shrinks the font in proportion to the width reached, then widens the label by
		// 10 so the wrapped text takes fewer lines. With maxWidth 200, the first pass keeps 0.8
		// and widens to 210; the next sets 0.8·200/210 ≈ 0.76 and widens to 220.
		while (title.getPrefHeight() > maxHeight) {
			title.setFontScale(.8f * maxWidth / title.getWidth());
			title.setWidth(title.getWidth() + 10);
		}
		// The title is centred in a band of maxWidth starting at textOffset. With the reward it
		// hangs from 90% of the height; otherwise it is centred vertically.
		title.setPosition(textOffset + (maxWidth - title.getWidth()) * .5f,
			getHeight() * (showReward ? .9f : .5f) - (showReward ? 1 : .5f) * title.getPrefHeight());

		if (showReward && subtitle != null) {
			subtitle.setAlignment(Align.center);

			//Scale subtitle down to avoid overflow
			float subtitleScale = 1, totalWidth = maxWidth;
			// The subtitle and the star image share maxWidth: with maxWidth 200, an image of 50
			// and a subtitle of 200, the scale is 150/200 = 0.75.
			if (subtitle.getWidth() > totalWidth - subImage.getWidth()) {
				subtitleScale = (totalWidth - subImage.getWidth()) / subtitle.getWidth();
				subtitle.setFontScale(subtitleScale);
			}
			subtitle.setPosition(textOffset + (totalWidth - (subtitle.getWidth() + subImage.getWidth())) * .5f,
				(getHeight() - title.getPrefHeight() - subtitle.getHeight()) * .5f);
			addActor(subtitle);

			//Shift the image to compensate for the scaled-down subtitle.
			subImage.setPosition(subtitle.getX() + subtitle.getWidth(), subtitle.getY());
			// Centre-aligned text shrinks toward the middle of the unchanged label width, so its
			// right edge moves in by half the lost width: 0.25·200·0.5 = 25.
			if (subtitleScale != 1)
				subImage.setX(subImage.getX() - (1 - subtitleScale) * subtitle.getWidth() * .5f);
			addActor(subImage);
		}
		if (!showReward) {
			if (subtitle != null) subtitle.remove();
			if (subImage != null) subImage.remove();
		}
	}

	public final void animateIn() {
		if (badge != null) {
			addActor(badge);
			badge.setPosition(getWidth() - badge.getWidth() * 1.4f, getHeight() / 2 - badge.getHeight() / 2);
			badge.setOrigin(Align.center);
			// The badge pops in from zero scale after a 0.1 s pause and grows back over 0.2 s.
			badge.addAction(Actions.sequence(
				Actions.scaleTo(0, 0),
				Actions.delay(.1f),
				Actions.scaleTo(1, 1, .2f))
			);
		}
		if (extraImage != null) {
			extraImage.setOrigin(Align.center);
			extraImage.addAction(Actions.sequence(
				Actions.scaleTo(0, 0, .2f),
				Actions.removeActor(),
				Actions.scaleTo(1, 1))
			);
		}
		if (subtitle != null) subtitle.remove();
		if (subImage != null) subImage.remove();

		//Move title to center
		title.setY(getHeight() * .5f - title.getPrefHeight() * .5f);
	}

	public final void setItem(G item) {
		this.item = item;
	}

	public final void setListener(PagedScrollGroup.Listener l) {
		listener = l;
	}
}
