/*
 * Holds what a button is built from: the background region, the label, an optional overlay, label
 * and font sizes (35 and 48 by default) and the press sound name. Each setter returns this so
 * calls can be chained.
 */
package unnamed;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class ButtonConfig {

    final TextureRegion image;
    public final Label label;
    public TextureRegion overlay;
    public int labelSize = 35;
    public int fontSize = 48;
    public String soundName = "menu_button_press";

    public ButtonConfig(TextureRegion image, Label label){
        this.image = image;
        this.label = label;
    }

    public ButtonConfig setFontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public ButtonConfig setLabelSize(int labelSize) {
        this.labelSize = labelSize;
        return this;
    }

}
