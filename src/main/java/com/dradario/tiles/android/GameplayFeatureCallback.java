/*
 * Stores the gameplay feature from remote config in the GameConfig singleton, orders the levels by
 * it if levels have already arrived, then signals readiness. It pairs with LevelsFeatureCallback:
 * whichever of the two arrives second applies the order, so levels get ordered in either arrival
 * sequence.
 */
package com.dradario.tiles.android;

import com.badlogic.gdx.Gdx;
import com.dradario.custoppromos.helper.Callback;
import com.dradario.tiles.util.features.GamePlayFeature;

import unnamed.GameConfig;
import unnamed.PlayerProfile;

final class GameplayFeatureCallback extends Callback {
    final AndroidLauncher launcher;

    GameplayFeatureCallback(AndroidLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void onError(Throwable e) {
        Gdx.app.error("PromoLib", "can\'t get gameplay config " + e.getLocalizedMessage());
    }

    @Override
    public final void onNext(Object value) {
        GamePlayFeature feature = (GamePlayFeature)value;
        Gdx.app.log("PromoLib", "GamePlayFeature received");
        GameConfig config = GameConfig.getInstance();
        config.gamePlayFeature = feature;
        // If levels arrive later, LevelsFeatureCallback applies the ordering itself. A saved order
        // is kept, as it is there.
        if(config.levels != null) {
            PlayerProfile playerProfile = new PlayerProfile();
            Integer[] order;
            if(playerProfile.isOrderSaved()) {
                order = playerProfile.getOrder();
            } else {
                // With no saved order, the feature's order is saved now, so later runs reuse it
                // even if remote config changes.
                order = feature.getLevelsOrderIds();
                playerProfile.saveOrder(order);
            }
            config.levels = GameConfig.filterLevels(config.levels, order);
        }

        // Readiness is signalled even when levels are still absent.
        config.notifyReady();
    }
}
