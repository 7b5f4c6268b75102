/*
 * Stores the price feature from remote config in the GameConfig singleton and signals readiness.
 * Errors are logged with their localized message and leave the stored feature unchanged.
 */
package com.dradario.tiles.android;

import com.badlogic.gdx.Gdx;
import com.dradario.custoppromos.helper.Callback;
import com.dradario.tiles.util.features.PriceFeature;

import unnamed.GameConfig;

final class PriceFeatureCallback extends Callback {
    final AndroidLauncher launcher;

    PriceFeatureCallback(AndroidLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void onError(Throwable e) {
        Gdx.app.error("PromoLib", "can\'t get price config " + e.getLocalizedMessage());
    }

    @Override
    public final void onNext(Object value) {
        PriceFeature feature = (PriceFeature)value;
        Gdx.app.log("PromoLib", "priceFeature received");
        GameConfig config = GameConfig.getInstance();
        config.priceFeature = feature;
        // Called after every price update, as in the other feature callbacks.
        config.notifyReady();
    }
}
