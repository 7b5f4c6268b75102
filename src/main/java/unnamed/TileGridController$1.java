package unnamed;

import com.badlogic.gdx.Gdx;
import com.dradario.tiles.game.GameController;
import com.dradario.tiles.level.ChestModel;

/**
 * Board callback that records picked coins and released chests in the layout record and plays a
 * sound.
 */
public final class TileGridController$1 implements ChestBoard.BoardCallback {
    final TileGridController tileGrid;

    public TileGridController$1(TileGridController tileGrid) {
        this.tileGrid = tileGrid;
    }

    @Override
    public final void onSlotSelected(int index) {
        final TileLayout record = this.tileGrid.progressRecord;
        final int levelIndex = this.tileGrid.currentIndex;
        final int stars = this.tileGrid.stars;
        // Coin marker keyed by level index, current stars and slot; restore saves these.
        record.points.add(record.new Marker(levelIndex, stars, index));
        final GameController gameController = this.tileGrid.controller;
        ++gameController.savedStars;
        playSound("sfx/ogg/sounds/score_coin.ogg");
    }

    /**
     * Requires the application listener to be a PianoTilesGame; the sound path is posted through
     * its services.
     */
    private static void playSound(final String path) {
        ((PianoTilesGame) Gdx.app.getApplicationListener()).services.handleMessage(28805, new NotificationBuilder().withString(path));
    }

    @Override
    public final void onChestReleased(final ChestItem chest) {
        final TileLayout record = this.tileGrid.progressRecord;
        final int levelIndex = this.tileGrid.currentIndex;
        final int level = chest.level;
        record.markers.add(record.new Point(levelIndex, level));
        final GameController controller = this.tileGrid.controller;
        // Chests without a model are recorded but not added to collectedChests.
        final ChestModel chestModel = controller.chestsByStar.get(chest);
        if (chestModel != null) {
            controller.collectedChests.add(chestModel);
        }
        playSound("sfx/ogg/sounds/score_chest.ogg");
    }
}
