/*
 * Keeps chest items on a strip-shaped board and passes their touch events on to the owner.
 * spawnChest creates a ChestItem at a random column, adds it as a child and calls snapToColumn,
 * which pushes it right while its x matches a slot it overlaps vertically. The board registers
 * itself as each chest's DragCallback and forwards slot selections and chest releases to an
 * optional BoardCallback. grid is asked whether the chest for the current lane and level was
 * already opened. getScrollOffset turns the board's vertical position into a row-aligned offset
 * using rowHeight.
 */
package unnamed;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.dradario.tiles.ui.actor.tiles.Tile;

/*
  Drag and drop board component housing chest tiles 
 */
public final class ChestBoard extends Group implements DraggableImage.DragCallback {
    /**
     * Set to true by spawnChest and set back to false only when a release arrives while callback
     * is non-null.
     */
    public boolean chestPending;
    public int lane;
    public int spawnLevel;
    public int rowIndex;
    public int columnIndex;
    public int chestCount;

    public float spawnY;
    public float slotHeight;
    public float stepX;

    /**
     * Tile height from GameConfig divided by the rows argument, fixed at construction;
     * getScrollOffset snaps to multiples of it.
     */
    public final float rowHeight;

    /**
     * Holds its own copy of the passed array, so later changes to the caller's array do not change
     * which slots snapToColumn tests.
     */
    private Array<TileSlot> slots;
    public final Array<Actor> draggables;

    public PlayerProfile grid;

    public TextureAtlas atlas;
    public BoardCallback callback;

    public ChestBoard(TextureAtlas atlas, float slotHeight, Array<TileSlot> slots, float rows) {
        rowHeight = GameConfig.getInstance().tileHeight / rows;
        grid = new PlayerProfile();
        setSize(GameConfig.getInstance().worldWidth, slotHeight);
        this.slots = new Array<TileSlot>(slots);
        this.atlas = atlas;
        this.draggables = new Array<Actor>();
        // With childrenOnly, the board itself never takes a hit and only its children receive
        // touches.
        setTouchable(Touchable.childrenOnly);
    }

    /**
     * For each slot whose vertical band the image overlaps, resets x to 0 and steps right one tile
     * width while x lies within 1 unit of an overlapping slot's x, or of x plus two tile widths
     * for a DOUBLE slot. Example with tile width 100 and one slot at x 0: x goes from 0 to 100 and
     * stops there.
     */
    public void snapToColumn(DraggableImage dropped) {
        float tileHeight = GameConfig.getInstance().tileHeight;
        float tileWidth = GameConfig.getInstance().tileWidth;

        for(int c = 0; c < slots.size; c++) {
            TileSlot column = slots.get(c);

            // The band runs from position.y up to position.y + slot.y tile heights, so slot.y acts
            // as the band height in tiles.
            if(dropped.getTop() <= column.position.y || dropped.getY() > column.position.y + column.y * tileHeight) {
                continue;
            }

            dropped.setX(0f);

            boolean shouldSnap;
            do {
                shouldSnap = false;

                GameConfig config = GameConfig.getInstance();
                float currentTileHeight = config.tileHeight;
                float currentTileWidth = config.tileWidth;

                for(int i = 0; i < slots.size; i++) {
                    TileSlot slot = slots.get(i);

                    //Use the top of the dragged tile to determine if it's visually in the section corresponding to this slot
                    if(dropped.getTop() < slot.position.y || dropped.getY() > slot.position.y + slot.y * currentTileHeight) {
                        continue;
                    }

                    // The 1-unit tolerance absorbs float rounding after repeated additions of
                    // tileWidth.
                    if(Math.abs(dropped.getX() - slot.position.x) <= 1f) {
                        shouldSnap = true;
                        break;
                    }


                    if(slot.tilesType == Tile.TilesType.DOUBLE && Math.abs(dropped.getX() - (slot.position.x + currentTileWidth * 2)) <= 1f) {
                        //Double tiles are also checked two tile widths to the right
                        shouldSnap = true;
                        break;
                    }
                }

                //Move one column to the right while the position is taken
                if(shouldSnap) {
                    // The do-while then rechecks every slot at the new x, and stops once no slot
                    // matches.
                    dropped.setX(dropped.getX() + tileWidth);
                }
            } while(shouldSnap);
        }

        //Remove the dropped image if it overlaps another draggable image and has a slot
        Array<Actor> children = new Array<Actor>(getChildren());

        for(int i = 0; i < children.size; i++) {
            Actor child = children.get(i);

            if(dropped.equals(child) || !(child instanceof DraggableImage)) {
                continue;
            }

            // Only vertical overlap is tested; x positions are not compared.
            if(dropped.getY() > child.getTop() || dropped.getTop() < child.getY()) {
                continue;
            }

            // ChestItem passes -1 as its slot, so chests snapped from spawnChest are never removed
            // here.
            if(dropped.slotIndex == -1) {
                //Images without a slot are kept
                continue;
            }

            dropped.remove();
        }
    }

    /**
     * Rounds the distance from the board's bottom to the world top down to whole rows, adds one
     * row, and wraps past the board height. Example: worldHeight 800, y 100, rowHeight 50 gives
     * 700, 14 rows and offset 750; with board height 600 the result is 150.
     */
    public float getScrollOffset() {
        float y = GameConfig.getInstance().worldHeight - getY();
        float tile = (int)(y / rowHeight);
        float offset = tile * rowHeight + rowHeight;

        //Wrap around past the board's height
        if(offset > getHeight()) {
            offset -= getHeight();
        }

        return offset;
    }

    /**
     * Returns null and changes no state when grid reports this lane and level as opened. Otherwise
     * x is tileWidth times a random integer from 0 to 3 inclusive, which snapToColumn may then
     * shift.
     */
    public final ChestItem spawnChest(float y, int level) {
        ChestItem chest = null;
        //Don't spawn a chest that has already been opened
        if(!grid.isChestOpened(lane, level)) {
            chestPending = true;
            spawnLevel = level;
            chest = new ChestItem(atlas.findRegion("chest"), level);
            // Setting the callback routes the chest's touch back through onChestReleased on this
            // board.
            chest.setCallback(this);
            chest.setPosition(GameConfig.getInstance().tileWidth * MathUtils.random(3), y);

            addActor(chest);
            snapToColumn(chest);

            spawnY = y;
        }
        return chest;
    }

    @Override
    public final void onSlotSelected(int slot) {
        if(callback != null) {
            callback.onSlotSelected(slot);
        }
    }

    /**
     * chestPending is cleared only when a BoardCallback is set, together with the forwarded
     * release.
     */
    @Override
    public final void onChestReleased(ChestItem chest) {
        if(callback != null) {
            chestPending = false;
            callback.onChestReleased(chest);
        }
    }

    public interface BoardCallback {
        void onSlotSelected(int index);
        void onChestReleased(ChestItem chest);
    }
}
