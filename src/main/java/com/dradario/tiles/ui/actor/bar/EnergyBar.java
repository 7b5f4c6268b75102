/*
 * Draws an energy meter of three slightly overlapping images. Each image's drawable is looked up
 * by state in a read-only view of the map passed in. Callers turn a count into per-slot states
 * with buildStates and hand them to setStates.
 */
package com.dradario.tiles.ui.actor.bar;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.Collections;
import java.util.Map;

import unnamed.DisableableGroup;

public final class EnergyBar extends DisableableGroup {

	public enum EnergyState {
		FILL,
		LOCKED_FILL,
		EMPTY,
		LOCKED_EMPTY,
	}

	private Map<EnergyState, Drawable> drawables;
	private Image[] images;

	public EnergyBar(Map<EnergyState, Drawable> drawables) {
		super();
		this.drawables = Collections.unmodifiableMap(drawables);

		this.images = new Image[3];
		for (int i = 0; i < images.length; i++) {
			images[i] = new Image(this.drawables.get(EnergyState.FILL));
			// Each image starts at 90% of a width past the previous one. With width 40, x is 0, 36
			// and 72, and the group width of 2.8 widths (112) ends at the last image's right edge.
			images[i].setX(images[i].getWidth() * 0.9f * i);
			addActor(images[i]);
		}
		setSize(images[0].getWidth() * 2.8f, images[0].getHeight());
	}

	public static EnergyState[] buildStates(int energyValue) {
		EnergyState[] ret = new EnergyState[3];
		for (int i = 0; i < 3; i++) {
			// A value of 2 gives FILL, FILL, EMPTY; zero or less gives all EMPTY.
			if (i < energyValue) {
				ret[i] = EnergyState.FILL;
			} else {
				ret[i] = EnergyState.EMPTY;
			}
		}
		return ret;
	}

	public final void setStates(EnergyState[] states) {
		for (int i = 0; i < images.length; i++) {
			images[i].setDrawable(drawables.get(states[i]));
		}
	}

	public static final class LockedDrawables {

		public TextureRegionDrawable emptyDrawable;
		public TextureRegionDrawable fillDrawable;
		public TextureRegionDrawable lockedEmptyDrawable;
		public TextureRegionDrawable lockedFillDrawable;
	}

	public static final class BasicDrawables {

		public TextureRegionDrawable emptyDrawable;
		public TextureRegionDrawable fillDrawable;
	}
}
