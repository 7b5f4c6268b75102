/*
 * Group sized to the given PulsingGiftIcon that stacks that icon, a horizontally centered image
 * and a message label. offsetIcon switches between two vertical layouts and decides whether the
 * icon's particles are repositioned. The group ignores touches and uses its top edge as the origin
 * for transforms.
 */
package unnamed;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

public final class ResultBanner extends Group {
    public ResultBanner(PulsingGiftIcon birdIcon, TextureRegion icon, Label message, boolean offsetIcon) {
        Image iconImage = new Image(icon);
        ActorUtils.matchSize(this, birdIcon);

        // With offsetIcon false the image drops below the group by 60% of its height, for example
        // to -60 for a 100-high image; with true it sits at y 0.
        float iconY = offsetIcon ? 0 : -iconImage.getHeight() * 0.6f;
        iconImage.setPosition(
                (getWidth() - iconImage.getWidth()) * 0.5f,
                iconY
        );

        // With offsetIcon true the message is centered vertically on the image; otherwise it sits
        // at 5% of the group height.
        float messageY = offsetIcon ?
                (iconImage.getHeight() - message.getHeight()) * 0.5f :
                getHeight() * 0.05f;

        message.setPosition(
                (getWidth() - message.getWidth() * message.getFontScaleX()) * 0.5f,
                messageY
        );

        if (offsetIcon) {
            birdIcon.particles.setPosition(birdIcon.getWidth() * 0.5f, iconImage.getHeight() * 0.3f);
        }

        // The order of addition sets the draw order: gift icon at the back, then the image, then
        // the message on top.
        addActor(birdIcon);
        addActor(iconImage);
        addActor(message);

        setOrigin(Align.top);
        setTouchable(Touchable.disabled);
    }
}
