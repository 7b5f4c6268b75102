/*
 * A plain mutable bundle of one label style and up, down and checked drawables; the constructor
 * only stores its four arguments.
 */
package unnamed;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public final class ButtonStyles {

    public ButtonStyles(Label.LabelStyle labelStyle, Drawable upDrawable, Drawable downDrawable, Drawable checkedDrawable) {
        this.labelStyle = labelStyle;
        this.upDrawable = upDrawable;
        this.downDrawable = downDrawable;
        this.checkedDrawable = checkedDrawable;
    }

    public Label.LabelStyle labelStyle;
    public Drawable upDrawable, downDrawable, checkedDrawable;
}
