/*
 * Maps the EMPTY and FILL energy states to the matching drawables for an EnergyBar; the locked
 * states get no entry, so looking them up yields null.
 */
package com.dradario.tiles.ui.actor.bar;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import java.util.HashMap;

public final class BasicDrawablesMap extends HashMap<EnergyBar.EnergyState, Drawable> {

	final EnergyBar.BasicDrawables drawables;

	public BasicDrawablesMap(EnergyBar.BasicDrawables drawables) {
		super();
		this.drawables = drawables;

		this.put(EnergyBar.EnergyState.EMPTY, drawables.emptyDrawable);
		this.put(EnergyBar.EnergyState.FILL, drawables.fillDrawable);
	}
}
