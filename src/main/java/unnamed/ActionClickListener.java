/*
 * Adapts a Kotlin no-argument function to a libGDX click listener: every completed click runs the
 * function, ignoring the event and its coordinates.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public final class ActionClickListener extends ClickListener {
    final Function0 action;

    public ActionClickListener(Function0 function0) {
        super();
        this.action = function0;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        action.invoke();
    }
}
