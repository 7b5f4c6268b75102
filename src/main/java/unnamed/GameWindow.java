/*
 * Abstract scene2d group for game windows that holds a shared Assets bundle and can build a
 * half-transparent black background covering the whole world.
 */
package unnamed;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.dradario.tiles.ui.actor.tiles.Tile;

public abstract class GameWindow extends Group implements Lifecycle {
    protected Assets assets;
    protected Image background;
    protected ResultPopup.DismissCallback contentA;
    protected ResultPopup.ClickCallback contentB;
    protected ResultPopup contentC;
    protected ResultPopup contentD;

    public GameWindow(Assets assets) {
        this.assets = assets;
    }

    protected final void addBackground() {
        background = new Image(assets.atlas.findRegion("black_pixel"));
        // getColor returns the actor's own Color, so changing its alpha here halves the image's
        // opacity; for example, alpha 1.0 becomes 0.5.
        Color color = background.getColor();
        float alpha = color.a;
        color.a = alpha * 0.5f;
        // The image is sized to the world from GameConfig, but it is not added to this group here,
        // so the caller must add it.
        background.setSize(GameConfig.getInstance().worldWidth, GameConfig.getInstance().worldHeight);
    }

    /**
     * Bundles the resources a window needs in one object; its public fields are filled in by
     * whoever builds it.
     */
    public static final class Assets {
        public Tile tile;
        public TextureAtlas atlas;
        public BitmapFont smallFont;
        public BitmapFont largeFont;
        public TextProvider config;
        public ShapeBackdrop audio;
    }
}
