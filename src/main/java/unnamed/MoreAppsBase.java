/*
 * Android-backed base for the more-apps repository. It owns the context and creates the presenter
 * with itself as the data source. It implements opening store links, launching or probing
 * installed packages, and choosing a thumbnail cache directory. The feature object can be replaced
 * through setFeature and is what the presenter reads for its title.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.dradario.core.env.AppConfig;
import com.dradario.moreapps.model.entity.MoreAppsFeature;

import java.io.File;

public abstract class MoreAppsBase implements MoreAppsRepository {
   public static final MoreAppsBase.Defaults DEFAULTS = new MoreAppsBase.Defaults((byte) 0);
   private final Context context;
   private final MoreAppsPresenterImpl presenter;
   private MoreAppsFeature feature;
   private String referrerSuffix;

   public MoreAppsBase(Context context, AppConfig config, MoreAppsFeature feature, String referrerName) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(config, "appConfig");
      Intrinsics.checkParameterIsNotNull(referrerName, "referrerName");
      this.context = context;
      // The presenter keeps this instance as its data source for the title and for list building.
      this.presenter = new MoreAppsPresenterImpl((MoreAppsRepository)this, config);
      this.feature = feature;
      // Appended to every store URL, where %3D is the URL-encoded equals sign. For example,
      // referrerName "game" yields "&referrer=utm_source%3Dgame_moreapps". The leading & expects
      // the URL to already carry a query string.
      this.referrerSuffix = "&referrer=utm_source%3D" + referrerName + '_' + "moreapps";
   }

   @Override
   public final MoreAppsModel.MoreAppsPresenter getPresenter() {
      return (MoreAppsModel.MoreAppsPresenter)this.presenter;
   }

   @Override
   public final MoreAppsFeature getFeature() {
      return this.feature;
   }

   @Override
   public final void setFeature(MoreAppsFeature value) {
      this.feature = value;
   }

   @Override
   public final void openUrl(String url) {
      Intrinsics.checkParameterIsNotNull(url, "url");
      String targetUrl = url + this.referrerSuffix;
      Context context = this.context;
      Intent intent = new Intent("android.intent.action.VIEW");
      Intent sourceIntent = intent;
      sourceIntent.setData(Uri.parse(targetUrl));
      // The intent is started only when some activity can handle it; otherwise nothing happens.
      if(sourceIntent.resolveActivity(context.getPackageManager()) != null) {
         context.startActivity(sourceIntent);
      }

   }

   @Override
   public final void openApp(String packageName) {
      Intrinsics.checkParameterIsNotNull(packageName, "packageName");
      PackageManager pm = this.context.getPackageManager();
      Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
      // A null launch intent, returned when the package is absent or has no launcher entry, is
      // silently ignored.
      if(launchIntent != null) {
         this.context.startActivity(launchIntent);
      }

   }

   @Override
   public final boolean isAppInstalled(String packageName) {
      Intrinsics.checkParameterIsNotNull(packageName, "packageName");

      try {
         // A NameNotFoundException means not installed; the returned package info itself is
         // unused.
         this.context.getPackageManager().getPackageInfo(packageName, 1);
         return true;
      } catch (PackageManager.NameNotFoundException e) {
         return false;
      }
   }

   @Override
   public final String getCachePath() {
      String cachePath;
      // without usable external storage the internal cache directory is used
      if(!Intrinsics.areEqual("mounted", Environment.getExternalStorageState()) && (Build.VERSION.SDK_INT >= 9 ? Environment.isExternalStorageRemovable() : true)) {
         cachePath = this.context.getCacheDir().getPath();
      } else {
         Context context = this.context;
         File cacheDir;
         // API 8 and above ask the platform for the external cache directory; lower levels build
         // the Android/data path by hand.
         if(Build.VERSION.SDK_INT >= 8) {
            cacheDir = context.getExternalCacheDir();
         } else {
            String separator = "/Android/data/" + context.getPackageName() + "/cache/";
            cacheDir = new File(Environment.getExternalStorageDirectory().getPath() + separator);
         }

         // getExternalCacheDir can return null, and both null cases fall back to the internal
         // cache.
         if(cacheDir != null) {
            cachePath = cacheDir.getPath();
            if(cachePath == null) {
               cachePath = this.context.getCacheDir().getPath();
            }
         } else {
            cachePath = this.context.getCacheDir().getPath();
         }
      }

      // Every result ends in a .thumbs subfolder, which this method does not create.
      return cachePath + File.separator + ".thumbs";
   }

   /**
    * Stateless holder, instantiated once into DEFAULTS.
    */
   public static final class Defaults {
      private Defaults() {
      }

      public Defaults(byte marker) {
         this();
      }

   }
}
