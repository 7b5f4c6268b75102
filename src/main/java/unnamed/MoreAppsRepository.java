/*
 * Operations the presenter and controller rely on: feature storage, presenter access, URL and app
 * launching, cache path lookup and install checks.
 */
package unnamed;

import com.dradario.moreapps.model.entity.MoreAppsFeature;

public interface MoreAppsRepository {
   MoreAppsFeature getFeature();

   void setFeature(MoreAppsFeature feature);

   void openUrl(String url);

   MoreAppsModel.MoreAppsPresenter getPresenter();

   void openApp(String packageName);

   String getCachePath();

   boolean isAppInstalled(String packageName);
}
