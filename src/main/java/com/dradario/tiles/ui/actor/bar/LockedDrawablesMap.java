/*
 * Maps all four energy states to drawables so an EnergyBar can show locked slots. Each entry
 * copies the field's value at construction, so later reassignments of a LockedDrawables field do
 * not reach the map.
 */
package com.dradario.tiles.ui.actor.bar;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import java.util.HashMap;

public final class LockedDrawablesMap extends HashMap<EnergyBar.EnergyState, Drawable> {

	final EnergyBar.LockedDrawables drawables;

	public LockedDrawablesMap(EnergyBar.LockedDrawables drawables) {
		super();
		this.drawables = drawables;

		this.put(EnergyBar.EnergyState.EMPTY, drawables.emptyDrawable);
		this.put(EnergyBar.EnergyState.FILL, drawables.fillDrawable);
		this.put(EnergyBar.EnergyState.LOCKED_EMPTY, drawables.lockedEmptyDrawable);
		this.put(EnergyBar.EnergyState.LOCKED_FILL, drawables.lockedFillDrawable);
	}
}
