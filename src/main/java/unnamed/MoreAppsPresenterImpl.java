/*
 * Presenter that builds the app list from the repository and configuration through
 * MoreAppsListFactory and caches it in one mutable list. refresh clears that cache so the next
 * read rebuilds it. The title comes from the repository's current feature.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import com.dradario.core.env.AppConfig;
import com.dradario.moreapps.model.entity.MoreAppsFeature;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class MoreAppsPresenterImpl implements MoreAppsModel.MoreAppsPresenter {
   public static final MoreAppsPresenterImpl.Defaults DEFAULTS = new MoreAppsPresenterImpl.Defaults((byte) 0);
   /**
    * Nine fixed app identifiers; getDefaultApps returns this array itself, so a write to it
    * changes it for every caller.
    */
   private static final String[] DEFAULT_APPS = new String[]{"drums", "guitar", "metronome", "piano", "toy_guitar", "tuner", "ukulele", "xylophone", "piano_tales"};
   private final MoreAppsRepository resolver;
   private final AppConfig appConfig;
   private List<AppModel> apps;

   public MoreAppsPresenterImpl(MoreAppsRepository resolver, AppConfig appConfig) {
      Intrinsics.checkParameterIsNotNull(resolver, "resolver");
      Intrinsics.checkParameterIsNotNull(appConfig, "appConfig");
      this.resolver = resolver;
      this.appConfig = appConfig;
      this.apps = new ArrayList<>();
   }

   public static final String[] getDefaultApps() {
      return DEFAULT_APPS;
   }

   @Override
   public final String getTitle() {
      MoreAppsFeature feature = this.resolver.getFeature();
      if(feature != null) {
         String title = feature.screenTitle;
         if(title != null) {
            return title;
         }
      }

      // Used when there is no feature or its screenTitle is null.
      return "More Apps";
   }

   @Override
   public final List<AppModel> getApps() {
      // the list is built lazily and kept until refresh()
      if(this.apps.isEmpty()) {
         // If the factory returns nothing, the list stays empty and every later call rebuilds it
         // again.
         List<AppModel> target = this.apps;
         MoreAppsListFactory factory = MoreAppsListFactory.INSTANCE;
         target.addAll((Collection) MoreAppsListFactory.buildItems(this.resolver, this.appConfig));
      }

      // The cached list itself is returned, so callers see a later clear or rebuild in place.
      return this.apps;
   }

   @Override
   public final void refresh() {
      this.apps.clear();
   }

   @Override
   public final AppModel getApp(int position) {
      // An out-of-range position throws IndexOutOfBoundsException.
      return this.getApps().get(position);
   }

   public static final class Defaults {
      private Defaults() {
      }

      public Defaults(byte marker) {
         this();
      }

   }
}
