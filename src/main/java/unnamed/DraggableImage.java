/*
 * Tile-sized Image tied to a slot index. On touch down it reports that index to its DragCallback,
 * turns off its own touches so it reacts only once, and plays a pulse action. The constructor
 * calls the overridable initListeners before sizing, so subclass overrides run before subclass
 * fields are assigned. callback is set later through setCallback and is read only when a touch
 * arrives, so a touch before that reports nothing.
 */
package unnamed;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Align;

public class DraggableImage extends Image {
    /**
     * -1 means no slot; ChestBoard.snapToColumn keeps images with this value instead of removing
     * them.
     */
    int slotIndex;
    protected DragCallback callback ;

    public DraggableImage(TextureRegion tex, int slot) {
        super(tex);

        this.slotIndex = slot;
        initListeners();
        setOrigin(Align.center);

        GameConfig config = GameConfig.getInstance();
        setSize(config.tileWidth, config.tileHeight);
    }

    protected void initListeners() {
        addListener(new DragListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (callback != null) {
                    callback.onSlotSelected(slotIndex);
                }

                // Disabling touch stops repeated taps from firing the callback again.
                setTouchable(Touchable.disabled);
                addAction(TileActions.pulseAction());
                return true;
            }
        });
    }

    public final void setCallback(DragCallback callback) {
        this.callback = callback;
    }

    public interface DragCallback {
        void onSlotSelected(int slot);
        void onChestReleased(ChestItem chest);
    }
}
