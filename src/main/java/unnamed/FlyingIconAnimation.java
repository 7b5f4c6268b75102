/*
 * Pops an anchor image and launches an icon from it toward a bars panel's notes bar. The
 * constructor only prepares the icon and attaches its flight. The flight starts once show() adds
 * the icon to the parent, midway through the anchor's pop. The given finish action runs on the
 * anchor after it settles back to full size.
 */
package unnamed;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

/**
 * icon flight animation
 */
public final class FlyingIconAnimation implements EffectAnimation {

	private final TextureAtlas.AtlasRegion region;
	private final BarsPanel barsPanel;
	final Group parent;
	final Image anchor;

	Image icon;
	private final Action finishAction;
	final Callback2 callback;

	public FlyingIconAnimation(TextureAtlas.AtlasRegion region, Group parent, Image anchor, BarsPanel barsPanel, Action finishAction, Callback2 callback) {
		this.region = region;
		this.parent = parent;
		this.anchor = anchor;
		this.barsPanel = barsPanel;
		this.finishAction = finishAction;
		this.callback = callback;

		icon = new Image(new TextureRegionDrawable(this.region));
		icon.setOrigin(Align.center);
		icon.getColor().a = 1f;
		// Flight target: left of the notes bar by 37.1% of the icon width, with the panel's y
		// taken into the parent's space by subtracting the parent's y.
		icon.addAction(Actions.sequence(
				Actions.fadeIn(0.0f),
				EffectActions.moveAndScaleTo(
						new Vector2(barsPanel.notesBar.getX() - icon.getWidth() * 0.371f,
									barsPanel.getY() - parent.getY() - icon.getHeight() * 0.391f),
						0.1f, 0.47f
				),
				Actions.scaleTo(0.55f, 0.55f, 0.05f),
				Actions.removeActor()
		));

		icon.setPosition(anchor.getX(), anchor.getY());
	}

	@Override
	public void show() {
		anchor.addAction(Actions.sequence(
				Actions.scaleTo(1.2f, 1.2f, 0.05f),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						// Runs when the anchor reaches full size, before the icon exists on
						// screen; toFront then draws the anchor over the departing icon.
						callback.onComplete();
						parent.addActor(icon);
						anchor.toFront();
					}
				}),
				Actions.scaleTo(1f, 1f, 0.05f),
				Actions.delay(0.020000001f),
				finishAction
		));
	}

	public interface Callback2 {
		void onComplete();
	}
}
