package unnamed;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;

/**
 * Tile-sized touch zones. With one zone every touch down fires the listener; with two, it fires
 * only when a zone is pressed while the other is already held.
 */
public final class TouchZones extends Group {
    private boolean twoZones;
    private Zone firstZone;
    private Zone secondZone;

    public TouchZones(final Listener listener, final boolean twoZones) {
        this.twoZones = twoZones;
        float height = GameConfig.getInstance().tileHeight;
        float width = GameConfig.getInstance().tileWidth;
        this.firstZone = new Zone();
        this.firstZone.setSize(width, height);
        this.firstZone.addListener(new DragListener() {
            @Override
            public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Checks the other zone's flag, so only the second of two simultaneous presses
                // fires.
                if (!twoZones || TouchZones.this.secondZone.pressed) {
                    listener.onTouch();
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        addActor(this.firstZone);
        if (twoZones) {
            this.secondZone = new Zone();
            this.secondZone.setSize(width, height);
            this.secondZone.addListener(new DragListener() {
                @Override
                public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if (TouchZones.this.firstZone.pressed) {
                        listener.onTouch();
                    }
                    return super.touchDown(event, x, y, pointer, button);
                }
            });
            // Starts two tile widths to the right, over a double's second column: 180 gives x 360.
            this.secondZone.setX(width * 2.0F);
            addActor(this.secondZone);
        }
    }

    // Invisible actor that tracks whether it is currently being touched
    static final class Zone extends Actor {
        /**
         * Set by the zone's own listener, added in the constructor before any listener added from
         * outside.
         */
        boolean pressed;

        public Zone() {
            addListener(new DragListener() {
                @Override
                public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    Zone.this.pressed = true;
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public final void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    Zone.this.pressed = false;
                    super.touchUp(event, x, y, pointer, button);
                }
            });
        }
    }

    public interface Listener {
        void onTouch();
    }
}
