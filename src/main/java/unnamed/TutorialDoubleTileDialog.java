package unnamed;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dradario.tiles.ui.actor.tiles.Tile;

/**
 * Tutorial for a missed single or double tile. It shows a prompt with a tap zone over the tile.
 * Tapping the zone or the button removes the overlays and, if the tile is not complete, shows a
 * countdown popup. Dismissing that popup runs tileCheck and removes this dialog.
 */
public final class TutorialDoubleTileDialog extends GameWindow {

    private DragZonePanel tileHighlight;
    private boolean doubleTile;

    public TutorialDoubleTileDialog(final Assets assets, final TileStateCheck tileCheck) {
        super(assets);
        // This must be set before buildScene and updateLayout, because both of them branch on it.
        this.doubleTile = assets.tile.data.tilesType == Tile.TilesType.DOUBLE;
        contentA = new DismissCallback() {
            @Override
            public void onDismiss() {
                tileCheck.perform();
                TutorialDoubleTileDialog.this.remove();
            }
        };
        contentB = new ClickCallback() {
            @Override
            public void onClick() {
                // The countdown appears only when the tile is not yet complete; otherwise only the
                // overlays are removed.
                boolean doMiss = !tileCheck.isTileCompleted();
                assets.audio.remove();
                tileHighlight.remove();
                // updateLayout may have raised the background for double tiles, so it goes back to
                // 0 before it is added again.
                background.setY(0);


                if (doMiss) {
                    addActor(background);
                    addActor(contentC);
                    contentC.showCentered();
                }
            }
        };
        // Order matters: buildScene creates tileHighlight and the background, which layoutActors
        // then sizes and adds.
        buildScene();
        updateLayout();
        addRootActors();

        contentD.showCentered();
    }

    @Override
    public void buildScene() {
        TextureAtlas.AtlasRegion baseRegion2 = assets.atlas.findRegion("base2");
        TextureAtlas.AtlasRegion baseRegion = assets.atlas.findRegion("base");
        TextureAtlas.AtlasRegion tutorialTimerTeacher = assets.atlas.findRegion("tutorial_timer_teacher");
        String missTileSelectionId = doubleTile ? "tiles_game_tutorial_miss_double_tile_1" : "tiles_game_tutorial_miss_tile_1";
        String missTileTapId = doubleTile ? "tiles_game_tutorial_miss_double_tile_2" : "tiles_game_tutorial_miss_tile_2";


        Label.LabelStyle smallStyle = new Label.LabelStyle(assets.smallFont, Color.WHITE);
        Label.LabelStyle largeStyle = new Label.LabelStyle(assets.largeFont, ColorPalette.getOverlayColor());
        TextProvider texts = assets.config;

        Label buttonLabel = new Label(texts.localize("tiles_game_tutorial_button"), smallStyle);
        Label missTileSelectionLabel = new Label(texts.localize(missTileSelectionId), smallStyle);
        Label missTileTapLabel = new Label(texts.localize(missTileTapId), smallStyle);
        Label secondsToRemove = new Label("3", largeStyle);

        ButtonConfig buttonConf = new ButtonConfig(assets.atlas.findRegion("button_green"), buttonLabel);
        ActorButton button = new ActorButton<>(buttonConf);

        tileHighlight = new DragZonePanel(new DragZonePanel.TapListener() {
            @Override
            public void onTap() {
                // A tap on the zone hides the prompt and then follows the same path as the button.
                contentD.hide();
                contentB.onClick();
            }
        }, doubleTile);

        ResultPopup.Builder timerBuilder = ResultPopup.create(baseRegion2, baseRegion, missTileTapLabel).setCost(tutorialTimerTeacher, secondsToRemove, 3)
                .setDismissCallback(contentA);

        contentC = timerBuilder.build();

        ResultPopup.Builder builder = ResultPopup.create(baseRegion2, assets.atlas.findRegion("base"), missTileSelectionLabel);
        builder.setContent(button, true)
                .setClickCallback(new ClickCallback() {
                    @Override
                    public void onClick() {
                        if (contentB != null) {
                            contentB.onClick();
                        }
                    }
                });
        if (doubleTile) {
            TextureAtlas.AtlasRegion image = assets.atlas.findRegion("tutorial_double_image");
            // The double-tile prompt gets an extra image, set on the builder before build().
            builder.settings.icon = new Image(image);
        }
        contentD = builder.build();
        addBackground();
    }

    @Override
    public void updateLayout() {
        float tileHeight = GameConfig.getInstance().tileHeight;
        float tileWidth = GameConfig.getInstance().tileWidth;

        // A double tile's highlight is three tiles tall. For example, tileHeight 100 gives 300.
        tileHighlight.setSize(tileWidth, (doubleTile ? 3 : 1) * tileHeight);
        tileHighlight.setPosition(assets.tile.getX(), 0);
        if (!doubleTile) {
            // Places the marker at the tile's centre: x + width/2 and height/2.
            assets.audio.placeAt(assets.tile.getX() + tileWidth * 0.5f, tileHeight * 0.5f);
            addActor(assets.audio);
        } else {
            // The background is shifted up by 0.8 tile height. For example, a tileHeight of 100
            // gives y = 80.
            background.setY(tileHeight * 0.8f);
            addActor(background);
        }
    }

    @Override
    public void addRootActors() {
        addActor(contentD);
        // Added after contentD, so it is drawn on top and gets hit-tested first.
        addActor(tileHighlight);
    }

    public interface TileStateCheck extends TutorialAction {
        boolean isTileCompleted();
    }
}
