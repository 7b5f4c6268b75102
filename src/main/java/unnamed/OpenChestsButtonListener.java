/*
 * Get button handler that opens both chests in one tap. openChest skips a chest that is already
 * open.
 */
package unnamed;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

final class OpenChestsButtonListener extends ClickListener {


    final CompleteScreen screen;

    OpenChestsButtonListener(CompleteScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        screen.openChest(0);
        screen.openChest(1);
    }
}
