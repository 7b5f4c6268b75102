/*
 * Copies the levels from the remote levels feature into a libGDX Array in GameConfig, replacing
 * any earlier list. If the gameplay feature is already present, it orders them by the saved or
 * gameplay-feature order; then it signals readiness. With GameplayFeatureCallback, this ensures
 * ordering whichever of the two arrives last.
 */
package com.dradario.tiles.android;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.dradario.custoppromos.helper.Callback;
import com.dradario.tiles.level.LevelModel;
import com.dradario.tiles.util.features.LevelFeature;

import unnamed.GameConfig;
import unnamed.PlayerProfile;

final class LevelsFeatureCallback extends Callback {
    final AndroidLauncher launcher;

    LevelsFeatureCallback(AndroidLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void onError(Throwable e) {
        Gdx.app.error("PromoLib", "can\'t get levels config");
    }

    @Override
    public final void onNext(Object value) {
        LevelFeature feature = (LevelFeature)value;
        Gdx.app.log("PromoLib", "LevelFeature received");
        GameConfig config = GameConfig.getInstance();
        LevelModel[] levels = feature.getLevels();
        Array<LevelModel> array = new Array<LevelModel>();
        int i;
        // Copied one by one into a new Array; an empty feature array gives an empty level list.
        for(i = 0; i < levels.length; ++i) {
            array.add(levels[i]);
        }

        config.levels = array;
        // Ordering only applies if the gameplay feature is already here; otherwise
        // GameplayFeatureCallback filters later, with the same saved order.
        if(config.gamePlayFeature != null) {
            Array<LevelModel> current = config.levels;
            PlayerProfile playerProfile = new PlayerProfile();
            Integer[] order;
            if(playerProfile.isOrderSaved()) {
                // use saved order
                order = playerProfile.getOrder();
            } else {
                // get new order and save it
                order = config.gamePlayFeature.getLevelsOrderIds();
                playerProfile.saveOrder(order);
            }
            // filterLevels receives the full copied list and the id order, and its result replaces
            // config.levels; since the first order used is saved, both callbacks apply the same
            // one on later runs.
            config.levels = GameConfig.filterLevels(current, order);
        }

        config.notifyReady();
    }
}
