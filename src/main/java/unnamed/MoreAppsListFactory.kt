/*
 * Turns the repository feature's active app entries into AppModels, marking each as installed or
 * default. It then applies the feature's hide, move-to-end and maximum-count settings.
 */
package unnamed

import com.dradario.core.env.AppConfig
import com.dradario.moreapps.model.entity.MoreAppsFeature

object MoreAppsListFactory {

    @JvmStatic
    fun buildItems(resolver: MoreAppsRepository, appConfig: AppConfig): List<AppModel> {
        val items: MutableList<AppModel> = ArrayList()
        val feature = resolver.feature
        // A null feature leaves items empty, and the empty list is returned without filtering or a
        // cap.
        feature?.appsInfos?.filter { it.active }?.forEach { appInfo ->
            items.add(AppModel(
                appConfig.market,
                appInfo.appName,
                appInfo.title,
                appInfo.appDescription,
                appInfo.iconImageUrl,
                appInfo.backPortImageUrl,
                appInfo.backLandImageUrl,
                appInfo.appId,
                appInfo.free,
                resolver.isAppInstalled(appInfo.appId),
                appInfo.new,
                appInfo.appName in MoreAppsPresenterImpl.getDefaultApps()
            ))
        }
        return if (feature != null) filterAndSort(items, feature) else items
    }

    private fun filterAndSort(items: List<AppModel>, feature: MoreAppsFeature): List<AppModel> {
        val mData: List<AppModel>
        mData = if (feature.hideInstalledApps()) {
            // When every item is installed, including the empty case, all items are kept rather
            // than hiding everything.
            if (items.map { it.isInstalled }.all { it }) {
                items
            } else {
                items.filter { !it.isInstalled }.toMutableList()
            }
        } else {
            if (!feature.moveInstalledToEnd()) {
                items
            } else {
                // sortedWith is stable: [A installed, B, C installed, D] becomes [B, D, A, C].
                items.sortedWith(InstalledLastComparator)
            }
        }
        // take caps the count and throws IllegalArgumentException if maxAppShown is negative.
        return mData.take(feature.maxAppShown())
    }
}
