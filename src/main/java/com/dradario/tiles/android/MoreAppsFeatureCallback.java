/*
 * Hands the more-apps feature to the launcher. It stores the feature for the repository's first
 * creation and then sets it on the repository, which getAnalytics creates on first use.
 */
package com.dradario.tiles.android;

import com.badlogic.gdx.Gdx;
import com.dradario.custoppromos.helper.Callback;
import com.dradario.moreapps.model.entity.MoreAppsFeature;

final class MoreAppsFeatureCallback extends Callback {
    final AndroidLauncher launcher;

    MoreAppsFeatureCallback(AndroidLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void onError(Throwable e) {
        // A null error, or one without a message, is not logged.
        if(e != null) {
            if(e.getMessage() == null) return;

            Gdx.app.error("PromoLib", e.getMessage());
        }
    }

    @Override
    public final void onNext(Object value) {
        MoreAppsFeature feature = (MoreAppsFeature)value;
        Gdx.app.log("PromoLib", "onReceive appsInfos : " + feature.getAppsInfos());
        this.launcher.moreAppsFeature = feature;
        this.launcher.getAnalytics().setFeature(feature);
    }
}
