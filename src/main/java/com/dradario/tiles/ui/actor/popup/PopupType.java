/*
 * Names the popup kinds the UI distinguishes.
 */
package com.dradario.tiles.ui.actor.popup;

public enum PopupType {
	RESTORE_ENERGY,
	START_BONUSES,
	START,
	PAUSE,
	PRE_COMPLETED,
	COUNTER,
	THREE_STARS,
	NONE_POPUP;
}
