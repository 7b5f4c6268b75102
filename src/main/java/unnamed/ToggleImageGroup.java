/*
 * Group that shows one of two images as a pressed state. The off image is visible and the on image
 * hidden until a touch goes down on the group, and the off image returns when the touch is
 * released. Both images stay children; only their visibility changes. The reported size is the
 * larger of the two images on each axis.
 */
package unnamed;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class ToggleImageGroup extends Group {
    public ToggleImageGroup(Image off, Image on){
        // listener and callback both start as null through this constructor.
        this(0,0,off,on,null,null);
    }
    private ToggleImageGroup(float x, float y, Image off, Image on,Listener listener, Callback2 callback){
        if (off == null || on == null) {
            throw new IllegalArgumentException("images cannot be null");
        }
        else {
            on.setVisible(false);
            this.addActor(on);
            this.addActor(off);
            this.setPosition(0,0);
            this.addListener(new InputListener() {
                // Returns true even when disabled, so the group keeps the touch and receives the
                // matching touchUp.
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if (ToggleImageGroup.this.enabled) {
                        ToggleImageGroup.this.setState(true);
                    }

                    return true;
                }

                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    if (ToggleImageGroup.this.enabled) {
                        ToggleImageGroup.this.setState(false);
                        if (ToggleImageGroup.this.hit(x, y, ToggleImageGroup.this.isTouchable()) != null && ToggleImageGroup.this.callback != null) {
                            // Callback2 declares no methods, so nothing is invoked on it
                            Callback2 callback = ToggleImageGroup.this.callback;
                        }
                    }
                }
            });
            this.onImage = on;
            this.offImage = off;
            this.state = false;
            this.listener = null;
            this.callback = null;
            this.enabled = true;
        }
    }
    private Image onImage;
    private Image offImage;


    private boolean state;
    private ToggleImageGroup.Listener listener;
    private ToggleImageGroup.Callback2 callback;
    private boolean enabled;

    /**
     * Does nothing when the state is unchanged; true shows the on image.
     */
    public final void setState(boolean state) {
        if (this.state != state) {
            this.onImage.setVisible(state);
            this.offImage.setVisible(!state);
            this.state = state;
        }

    }

    /**
     * With images of 40x20 and 30x50, the group reports 40 wide and 50 high, whatever size was set
     * on the group itself.
     */
    public float getHeight() {
        return Math.max(this.onImage.getHeight(), this.offImage.getHeight());
    }

    public float getWidth() {
        return Math.max(this.onImage.getWidth(), this.offImage.getWidth());
    }

    public interface Callback2 {
    }

    public interface Listener {
    }
}
