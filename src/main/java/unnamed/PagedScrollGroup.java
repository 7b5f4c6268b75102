/*
 * A vertical scroller that keeps data for every row but creates views only for rows inside the
 * visible area. populate records each row's offset and sizes the content. The gesture listener
 * pans, flings and snaps the content. Each act, a change in the content's y reports a scroll
 * fraction and creates or frees row views through the subclass's createItem and the pool.
 */
package unnamed;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import java.util.HashMap;

public abstract class PagedScrollGroup<T extends MenuItem, G extends ItemData> extends Group {
	protected BitmapFont font;
	protected ViewManager viewManager;
	protected PianoTilesGame router;
	protected PlayerProfile rewards;
	protected AtlasAsset atlas;
	protected Group content;

	protected HashMap<Vector2, G> itemData; //Position -> Item Data
	protected HashMap<Vector2, T> items; //Position -> View
	protected HashMap<String, Drawable> drawables; //Name -> Drawable

	protected Label.LabelStyle labelStyle, titleStyle;
	protected float itemWidth, itemHeight, lastY = -1;
	protected Listener listener;
	protected Pool<T> itemPool;

	public abstract T createItem(int index, Vector2 position);

	public PagedScrollGroup(AtlasAsset atlas, Pool<T> pool) {
		super();

		itemPool = pool;
		this.atlas = atlas;
		content = new Group();
		itemData = new HashMap<Vector2, G>();
		items = new HashMap<Vector2, T>();
		drawables = new HashMap<String, Drawable>();
		rewards = new PlayerProfile();
		addActor(content);
		content.addListener(new ActorGestureListener() {
			@Override
			public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
				// A drag past either end starts a snap back instead of moving the content.
				if (!canScroll()) return;
				if (!snapContent(content.getY() + deltaY))
					content.moveBy(0, deltaY);
			}

			@Override
			public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Touching stops a running fling or snap, so the content stays under the finger.
				content.clearActions();
			}

			@Override
			public void fling(InputEvent event, float vx, float vy, int button) {
				content.clearActions();
				if (!canScroll()) return;
				// The target is 0.3 s worth of fling velocity, clamped to the scroll range: with a
				// group height of 800 and a content height of 2000, y stays between -1200 and 0.
				float amount = MathUtils.clamp(content.getY() + vy * .3f, getHeight() - content.getHeight(), 0);
				content.addAction(Actions.sequence(Actions.moveTo(content.getX(), amount, .5f, Interpolation.pow3Out)));
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (!canScroll()) return;
				snapContent(content.getY());
			}
		});
	}

	private boolean canScroll() {
		return content != null && content.getHeight() > getHeight();
	}

	public void setup(PianoTilesGame router, float width, float height) {
		setSize(width, height);
		this.router = router;
	}

	@Override
	public void act(float dt) {
		super.act(dt);

		float contentY = content.getY();
		// lastY starts at -1, so the first act with the content anywhere else fills the visible
		// rows.
		if (contentY != lastY) {
			lastY = contentY;

			if (listener != null)
				listener.onScroll(1 - Math.abs(contentY / (content.getHeight() - getHeight())));

			//Show rows that lie inside the visible area and return the others to the pool.
			for (Vector2 v : itemData.keySet()) {
				float y = v.y + lastY;
				float h = getHeight();
				T item = items.get(v);

				// A row is visible while its offset plus the content y lies between -itemHeight
				// and the group height; for example, offset 315 with the content at -200 gives
				// 115, which is visible.
				if (y < -itemHeight || y > h) {
					if (item != null) {
						items.remove(v);
						item.remove();
						itemPool.free(item);
					}
				} else if (item == null) {
					item = createItem(itemData.get(v).position, v);
					// Views take the listener that is current when they are created; a later
					// setListener does not reach rows already shown.
					item.setListener(listener);
					content.addActor(item);
					items.put(v, item);
				}
			}
		}
	}

	/**
	 * Creates a "model" that keeps track of the item positions to create
	 * items at runtime as the user scrolls
	 */
	protected final void populate(Array<G> data, float w, float h) {
		itemHeight = h;
		itemWidth = w;

		// Rows are spaced 5% of their height apart and stacked upward from offset 0: ten rows of
		// 100 give offsets 0, 105, … 945 and a content height of 1050.
		float padding = itemHeight * .05f;
		float itemsHeight = data.size * (itemHeight + padding); //total height of all items
		content.setSize(itemWidth, itemsHeight);

		for (int i = 0; i < data.size; i++) {
			Vector2 v = new Vector2(0, i * (itemHeight + padding));
			itemData.put(v, data.get(i));
		}

		// Aligns the content's top with the group's top, so the last data row shows first, and
		// indents the content by 5% of the group width.
		content.setPosition(getWidth() * .05f, -content.getHeight() + getHeight());
	}

	protected final Drawable getDrawable(String name) {
		Drawable d = drawables.get(name);
		if (d == null) {
			d = new TextureRegionDrawable(atlas.findRegion(name));
			drawables.put(name, d);
		}
		return d;
	}

	public final void scrollTo(float y, float duration) {
		content.addAction(Actions.moveTo(content.getX(), y, duration));
	}

	public final float getScrollY() {
		return content.getY();
	}

	public final void setScrollFraction(float fraction) {
		if (!canScroll()) return;
		content.setY(getHeight() - content.getHeight() + (content.getHeight() - getHeight()) * fraction);
	}

	private boolean snapContent(float position) {
		// Above 0, the content's bottom has risen past the group's bottom; below the second bound,
		// its top has dropped under the group's top. In either case the content eases back over
		// 0.2 s, and returning true tells pan not to move it.
		if (position > 0) {
			content.clearActions();
			content.addAction(Actions.moveTo(content.getX(), 0, .2f, Interpolation.pow2Out));
			return true;
		}
		if (content.getHeight() + position < getHeight()) {
			content.clearActions();
			content.addAction(Actions.moveTo(content.getX(), getHeight() - content.getHeight(), .2f, Interpolation.pow2Out));
			return true;
		}
		return false;
	}

	public final void setListener(Listener l) {
		listener = l;
	}

	public interface Listener {
		/**
		 * @param x should be in range [0; 1] and indicates how much the scroller is scrolled.
		 */
		void onScroll(float x);

		/**
		 * Called when an item is tapped.
		 */
		void onItemTapped(ItemData item, MenuItem v);
	}
}
