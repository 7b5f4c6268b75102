/*
 * Builds the rows of a paged song list. Item actors come from a pool, and each is filled from the
 * ItemData at its position. The constructor creates the pool and the label styles, setup fills the
 * list with every song sized to the white button region, and createItem picks the icon colour,
 * unlock price, lock image and position for each row.
 */
package unnamed;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Pool;

public final class SongItemFactory extends PagedScrollGroup<MenuItem, ItemData> {

    /**
     * The pool builds SimpleMenuItem instances, which createItem relies on when it casts what the
     * pool returns.
     */
    public SongItemFactory(AtlasAsset atlasHolder, final ViewManager viewManager, BitmapFont whiteFont, BitmapFont coloredFont) {
        super(atlasHolder, new Pool<MenuItem>() {
            @Override
            protected final MenuItem newObject() {
                return new SimpleMenuItem();
            }
        });
        this.font = whiteFont;
        this.viewManager = viewManager;
        titleStyle = new Label.LabelStyle(whiteFont, Color.WHITE);
        labelStyle = new Label.LabelStyle(coloredFont, ColorPalette.getTextColor());
    }


    @Override
    public final MenuItem createItem(int objectId, Vector2 itemPosition) {
        // The cast holds only because the pool passed to the superclass creates SimpleMenuItem
        // objects.
        SimpleMenuItem item = (SimpleMenuItem) itemPool.obtain();
        ItemData data = itemData.get(itemPosition);
        boolean isSongAccessible = rewards.isSoundUnlocked(data.position);
        // Icons alternate by object id, with white for even ids and black for odd ids.
        boolean isWhiteIcon = objectId % 2 == 0;

        String localizedStrings = router.platform.handleMessage(28918, new NotificationBuilder().withString("tiles_jukebox_unlock")).getString();
        Integer[] hardPrices = GameConfig.getInstance().priceFeature.getUnlockSongHard();
        // index of the last passed level, or -1 if no level is passed
        int lastPassedLevel = 35;
        // Only the first 36 levels are checked, and the scan stops at the first level not passed.
        // If all 36 are passed, the initial value of 35 remains.
        for (int level = 0; level < 36; level++) {
            if (!rewards.isLevelPassed(level)) {
                lastPassedLevel = level - 1;
                break;
            }
        }
        // The price index is the item's distance past the last passed level, clamped to the table.
        // For example, if levels 0 to 4 are passed, then object id 8 gives 8 - 1 - 4 = 3, and
        // object id 3 gives -2, which is clamped to 0.
        int hardPrice = hardPrices[MathUtils.clamp(objectId - 1 - lastPassedLevel, 0, hardPrices.length - 1)];

        // The chosen price is stored on the shared data object, so anything that later reads that
        // ItemData sees the current price.
        data.hardPrice = hardPrice;
        String reward = hardPrice + " ";
        String customSubTitle = localizedStrings + " " + reward;

        item.setItem(data);
        item.setIcon(getDrawable(isWhiteIcon ? "icon_song_white" : "icon_song_black"))
                .setTitle(data.songName, titleStyle)
                .setSubtitle(customSubTitle, getDrawable("clef_white"), labelStyle)
                .setBackground(getDrawable("button_white"));

        // Every row gets the play badge, and only songs that are still locked also get the lock
        // image.
        item.setBadge(getDrawable("play_white"));
        if (!isSongAccessible) {
            item.setExtraImage(getDrawable("lock_songlist"));
        }

        item.layout();
        item.setPosition(itemPosition.x, itemPosition.y);
        return item;
    }

    @Override
    public final void setup(PianoTilesGame game, float width, float height) {
        super.setup(game, width, height);
        TextureRegion buttonImage = atlas.findRegion("button_white");
        // Each song row is given the white button region's pixel size.
        populate(SongRepository.getInstance().songs, buttonImage.getRegionWidth(), buttonImage.getRegionHeight());
    }
}
