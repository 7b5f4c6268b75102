/*
 * Receives the general feature from remote config and stores it in GameConfig. It applies the
 * feature's energy restore time and start currency, signals readiness, then sends a
 * config_received event carrying the feature's config version.
 */
package com.dradario.tiles.android;

import com.badlogic.gdx.Gdx;
import com.dradario.custoppromos.helper.Callback;
import com.dradario.tiles.util.features.GeneralFeature;

import unnamed.AnalyticsEvents;
import unnamed.GameConfig;
import unnamed.TimedEventFactory;

final class GeneralFeatureCallback extends Callback {
    final AndroidLauncher launcher;

    GeneralFeatureCallback(AndroidLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void onError(Throwable e) {
        Gdx.app.error("PromoLib", "can\'t get general config " + e.getLocalizedMessage());
    }

    @Override
    public final void onNext(Object value) {
        GeneralFeature feature = (GeneralFeature)value;
        Gdx.app.log("PromoLib", "GeneralFeature received");
        GameConfig config = GameConfig.getInstance();
        config.generalFeature = feature;
        GameConfig.applyEnergyRestoreTime(feature);
        GameConfig.applyStartCurrency(feature);
        // Readiness is signalled before the analytics event is built, so listeners run first.
        config.notifyReady();
        String configVersion = feature.configVersion;
        TimedEventFactory.createTimedEvent("config_received").addProperty("version", configVersion).sendTo(AnalyticsEvents.getAnalytics());
    }
}
