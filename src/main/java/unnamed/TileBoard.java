/*
 * Group of Tile actors whose act does nothing, so children advance only when updateActors is
 * called. Moving the board refreshes the drag listeners of every Tile child. The static helpers
 * act on one tile: release fires touchDown and then touchUp on each of its drag listeners and
 * locks it, lock dims and disables it, and animateIn fades it in from transparent.
 */
package unnamed;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.dradario.tiles.handlers.OnGameProgressListener;
import com.dradario.tiles.ui.actor.tiles.Tile;

public final class TileBoard extends Group {
    /**
     * Read from GameConfig when the class initializes, so GameConfig must be ready before
     * TileBoard is first used.
     */
    public static final float unitSize = GameConfig.getInstance().tileHeight;

    public float scale, gap;
    public boolean locked, dragging, finished;
    /** New tiles fade in when set. */
    public boolean animateNewTiles;
    public final OnGameProgressListener progressListener;

    public TileBoard(float width, float height, float tileGap, OnGameProgressListener listener) {
        scale = unitSize;
        gap = tileGap;

        progressListener = listener;

        setSize(width, height);
        setTouchable(Touchable.childrenOnly);
    }

    @Override
    protected final void positionChanged() {
        super.positionChanged();

        for (int i = 0; i < getChildren().size; i++) {
            Actor actor = getChildren().get(i);
            if (actor instanceof Tile) {
                ((Tile) actor).updateDragListeners();
            }
        }
    }

    /**
     * Every listener gets touchDown before any gets touchUp, all with a null event; doScroll
     * passes 90% of the tile height as the release y instead of 0.
     */
    public static void release(Tile tile, boolean doScroll) {
        if (tile != null) {
            for (DragListener listener : tile.dragListeners) {
                if (listener != null) {
                    listener.touchDown(null, 0, 0, 0, 0);
                }
            }
            for (DragListener listener : tile.dragListeners) {
                if (listener != null) {
                    listener.touchUp(null, 0, doScroll ? tile.getHeight() * 0.9f : 0, 0, 0);
                }
            }
            tile.lockTile();
        }
    }

    @Override
    @Deprecated
    public final void act(float delta) {
        //Children are updated through updateActors instead
    }

    public final void updateActors(float delta) {
        super.act(delta);
    }

    @Override
    public final void addActor(Actor actor) {
        super.addActor(actor);
    }

    public static void lock(Tile tile) {
        tile.highlighted = true;
        tile.setTouchable(Touchable.disabled);

        // Only unclicked tiles fade to 0.3 alpha over 0.2 seconds and lose their press image;
        // clicked tiles are just highlighted and made untouchable.
        if (!tile.clicked) {
            tile.addAction(Actions.alpha(0.3f, 0.2f));

            if (tile.pressImage != null) {
                tile.pressImage.remove();
            }
        }
    }

    public static void animateIn(Tile tile) {
        // Alpha is set to 0 first so the fade always starts from fully transparent.
        tile.getColor().a = 0;
        tile.addAction(Actions.fadeIn(0.2f));
    }
}
