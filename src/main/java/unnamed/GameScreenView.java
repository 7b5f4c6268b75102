/*
 * Declares what gameplay logic needs from a game screen. That covers factories for falling
 * bonuses, windows, chest boards and particle groups; control of the HUD, popups, tutorial,
 * scrolling and interactivity; and lookups of textures, icons and the top bar.
 * getBackgroundRegion, getTileRegions and getBonusIcon each take a boolean led flag that selects
 * which art they return. Gameplay code sees the screen only through these calls, so a different
 * view can stand in as long as it implements all of them.
 */
package unnamed;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.dradario.tiles.model.bonuses.FallingBonusModel;
import com.dradario.tiles.model.bonuses.StartBonusModel;
import com.dradario.tiles.model.states.screens.GameScreenState;
import com.dradario.tiles.ui.actor.popup.PopupType;
import com.dradario.tiles.ui.actor.tiles.Tile;

import java.util.List;

public interface GameScreenView {

    BonusBars getHud();

    GameScreenState getState();

    FallingBonusActor createFallingBonus(FallingBonusModel model, TileBoard board, FallingBonusActor.FallingBonusListener listener);

    <Args> GameWindow createWindow(ResultPopup.ArgType<Args> arg, Args arg2);

    ChestBoard createChestBoard(float chestShardsProgress, Array<TileSlot> tileArray, float clock);

    void scrollBy(float y, float dt);

    void setTutorialStep(int i);

    void restoreState(GameScreenState gameScreenState);

    void showPopup(PopupType popupType);

    void highlightTile(Tile tile);

    void setStartBonuses(List<StartBonusModel> list);

    void addStartBonus(StartBonusButton startBonusButton);

    void setInteractive(boolean b);

    TextureRegion getBackgroundRegion(boolean led);

    void setDragOffset(float x, float y);

    void showScore(int finalScore);

    void hidePopup(PopupType popupType);

    Array<TextureRegionDrawable[]> getTileRegions(boolean led);

    ParticleGroup createParticles(int amount);

    Image getBonusIcon(boolean led);

    void startTutorial();

    float getTopInset();

    Drawable getPauseIcon();

    Drawable getHomeIcon();

    void onPause();

    void onResume();

    void restart();

    void hideHud();

    void showHud();

    void clearBonuses();

    void restoreBonuses();

    void stopAll();

    TextureRegion getPauseRegion();

    TextureRegion getMuteRegion();

    TextureRegion[] getNumberRegions();

    BarsPanel getTopBar();

    TileBoard getBonusView();

    void clearTiles();
}
