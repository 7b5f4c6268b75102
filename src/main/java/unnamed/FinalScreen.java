/*
 * Shows a closing screen with a background image, a centered message and a map button; both the
 * button and onLoadCheck route to the map. createAssets must run before buildScene, because
 * buildScene reads the atlas and font that createAssets assigns. updateLayout then positions the
 * actors that buildScene created. addRootActors adds them in back-to-front order.
 */
package unnamed;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dradario.tiles.router.TilesRouter;

public class FinalScreen extends TilesScreen<EmptyState> {

    private Image mapButton;
    private Image background2;
    private Label messageLabel;

    public FinalScreen(PianoTilesGame game) {
        super(game);
    }

    @Override
    protected final Asset[] createAssets() {
        atlas = new AtlasAsset(game.assetManager, "final_screen/final_screen");
        FontAsset.Builder builder = FontAsset.builder("OfficinaSansBlackC");
        String localizedTitle1 = getLocalizedTitle();
        FreeTypeFontGenerator.FreeTypeFontParameter fontParams = new FreeTypeFontGenerator.FreeTypeFontParameter();
        fontParams.size = 50;
        fontParams.shadowOffsetX = -1;
        fontParams.shadowOffsetY = 4;
        fontParams.shadowColor = ColorPalette.getItemBackground();
        fontParams.borderColor = Color.ORANGE;
        fontParams.borderWidth = 2;
        // The generated font holds glyphs only for the characters in the string from
        // getLocalizedTitle(), so text drawn with bodyFont is limited to those characters.
        fontParams.characters = localizedTitle1;
        fontParams.magFilter = Texture.TextureFilter.Linear;
        fontParams.minFilter = Texture.TextureFilter.Linear;
        builder.parameter = fontParams;
        bodyFont = builder.build();
        return new Asset[] { atlas, bodyFont };
    }

    @Override
    public final void buildScene() {
        background2 = new Image(atlas.findRegion("final_screen"));
        Label.LabelStyle labelStyle = new Label.LabelStyle(bodyFont.font, Color.WHITE);
        messageLabel = new Label(localize("tiles_final_new_levels_coming_soon"), labelStyle);
        // Runs before setSize so that the preferred size read on the next line includes whatever
        // scaling this applies.
        ActorUtils.fitLabelScale(messageLabel, 50, 50, screenWidth * 0.8f);
        messageLabel.setSize(messageLabel.getPrefWidth(), messageLabel.getPrefHeight());
        mapButton = new PressableImage(new TextureRegionDrawable(atlas.findRegion("button_map")));
        mapButton.addListener(new FinalScreen.MapButtonListener());
    }

    @Override
    public final void updateLayout() {
        // Centers the label horizontally, then centers it vertically and lowers it by 8% of the
        // screen height. For a 1920-high screen and a 100-high label, y = 910 - 153.6 = 756.4.
        messageLabel.setX((screenWidth - messageLabel.getWidth()) / 2);
        messageLabel.setY((screenHeight - messageLabel.getHeight()) / 2 - screenHeight * 0.08f);
        // Insets the button by 20% of its own width from the left edge, and by 20% of its own
        // height past topInset.
        mapButton.setPosition(mapButton.getWidth() * 0.2f, topInset + mapButton.getHeight() * 0.2f);
    }

    @Override
    public final void addRootActors() {
        addActor2(background2);
        addActor2(messageLabel);
        addActor2(mapButton);
    }

    @Override
    public final String getScreenName() {
        return "final";
    }

    /**
     * Routes to the map with the back-button action and reports true.
     */
    @Override
    public final boolean onLoadCheck() {
        game.route(TilesRouter.Action.FINAL_SCREEN_BACK_BUTTON_TO_MAP);
        return true;
    }

    @Override
    public final BarsPanel createLayout() {
        return null;
    }

    /**
     * Inner rather than static, so clicked can reach the enclosing screen's game field.
     */
    private final class MapButtonListener extends ClickListener {

        @Override
        public final void clicked(InputEvent event, float x, float y) {
            game.route(TilesRouter.Action.FINAL_SCREEN_MAP_BUTTON_TO_MAP);
        }
    }

}
