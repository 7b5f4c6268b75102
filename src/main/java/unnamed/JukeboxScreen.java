/*
 * Lists songs in a paged slider and handles taps on them. A playable song is remembered and the
 * game routes to jukebox settings; a locked one is bought with hard currency, or the store opens.
 * resolve hands the remembered song index to the next screen as an IntState, so it reflects the
 * latest onItemTapped that reached the playable branch.
 */
package unnamed;

import com.dradario.tiles.router.TilesRouter;

public class JukeboxScreen extends AbstractJukeboxScreen<EmptyState> implements StartScreenProvider<IntState> {

    /**
     * Index of the last playable song tapped. It stays 0 until then, so resolve yields song 0 if
     * it is asked before any such tap.
     */
    private int selectedSong;

    @Override
    public final IntState resolve(Class state) {
        return new IntState(selectedSong);
    }

    public JukeboxScreen(PianoTilesGame game) {
        super(game);
    }

    @Override
    public final String getAtlasPath() {
        return "jukebox_screen/jukebox_screen";
    }

    @Override
    public final Asset[] createAssets() {
        return super.createAssets();
    }

    @Override
    public final BarsPanel createLayout() {
        BarsPanel.Builder builder = BarsPanel.builder(getGame(), topInset);
        builder.action = TilesRouter.Action.TOP_BAR_ON_JUKEBOX_CLICKED;
        BarsPanel build = builder.build();
        build.hideEnergy(false);
        return build;
    }

    @Override
    public final PagedScrollGroup createSlider() {
        return new SongItemFactory(atlas, viewManager, bodyFont.font, font2.font);
    }

    @Override
    public final String getTitleText() {
        return "tiles_jukebox_title";
    }

    @Override
    public final void onItemTapped(ItemData item, MenuItem menuItem) {
        // A locked song, with cheats (the debug unlock-all) off, is bought with hard currency if affordable; otherwise
        // the store opens. Buying does not open the song, so a second tap is needed.
        if (!settings.isSoundUnlocked(item.position) && !settings.isCheatsEnabled()) {
            if (getCurrencyManager().canBuyForHard(item.hardPrice)) {
                // The negative amount deducts the price. The song is unlocked and the cache saved
                // only after this payment, inside the affordable branch.
                getCurrencyManager().addHardCurrency(-item.hardPrice);
                AnalyticsEvents.trackCatalogCurrencyUse("catalog_song_unlock", false, item.hardPrice, item.songName);
                menuItem.animateIn();
                settings.unlockSound(item.position);
                settings.saveCache();
            } else {
                getGame().route(TilesRouter.Action.JUKEBOX_OPEN_STORE);
                AnalyticsEvents.trackShopCatalogSong(item.songName);
            }
        } else {
            // Set before routing so that resolve, when it builds the next screen's state, sees
            // this song.
            selectedSong = item.position;
            getGame().route(TilesRouter.Action.JUKEBOX_TO_JUKEBOX_SETTINGS);
        }
    }

    @Override
    public final String getScreenName() {
        return "jukebox";
    }
}
