/*
 * Draggable chest with no slot (index -1) that carries its level. On touch down it reports
 * onChestReleased to its callback rather than a slot selection, then turns off its own touches and
 * plays the pulse action.
 */
package unnamed;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;

public final class ChestItem extends DraggableImage {
    public final int level;

    public ChestItem(TextureRegion icon, int level) {
        super(icon, -1);
        this.level = level;
    }

    @Override
    protected final void initListeners() {
        // Runs from the DraggableImage constructor before level is assigned, so this method must
        // not read level.
        clearListeners();

        addListener(new DragListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (callback != null) {
                    callback.onChestReleased(ChestItem.this);
                }

                setTouchable(Touchable.disabled);
                addAction(TileActions.pulseAction());
                // Returning true claims the touch so later drag events go to this listener.
                return true;
            }
        });
    }
}
