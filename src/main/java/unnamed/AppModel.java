/*
 * Immutable value describing one app entry in the more-apps list: its store market, display texts,
 * artwork URLs, package name and four display flags. The constructor rejects null for every object
 * field. equals, hashCode and toString all read the same twelve fields, so two entries built from
 * identical values compare equal and hash alike. That lets them serve as set members, map keys or
 * items in list comparisons.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import com.dradario.core.env.AppConfig;

public final class AppModel {
   public final AppConfig.Market market;
   public final String name;
   public final String title;
   public final String description;
   public final String iconUrl;
   public final String bgPortraitUrl;
   public final String bgLandscapeUrl;
   public final String packageName;
   public final boolean hasFreeMark;
   public final boolean isInstalled;
   public final boolean hasNewMark;
   public final boolean isDefault;

   /**
    * Each non-primitive argument is checked before any field is assigned, so a null throws and no
    * partly filled instance is returned.
    */
   public AppModel(AppConfig.Market market, String name, String title, String description, String iconUrl, String bgPortraitUrl, String bgLandscapeUrl, String packageName, boolean hasFreeMark, boolean isInstalled, boolean hasNewMark, boolean isDefault) {
      Intrinsics.checkParameterIsNotNull(market, "market");
      Intrinsics.checkParameterIsNotNull(name, "name");
      Intrinsics.checkParameterIsNotNull(title, "title");
      Intrinsics.checkParameterIsNotNull(description, "description");
      Intrinsics.checkParameterIsNotNull(iconUrl, "iconUrl");
      Intrinsics.checkParameterIsNotNull(bgPortraitUrl, "bgPortraitUrl");
      Intrinsics.checkParameterIsNotNull(bgLandscapeUrl, "bgLandscapeUrl");
      Intrinsics.checkParameterIsNotNull(packageName, "packageName");
      this.market = market;
      this.name = name;
      this.title = title;
      this.description = description;
      this.iconUrl = iconUrl;
      this.bgPortraitUrl = bgPortraitUrl;
      this.bgLandscapeUrl = bgLandscapeUrl;
      this.packageName = packageName;
      this.hasFreeMark = hasFreeMark;
      this.isInstalled = isInstalled;
      this.hasNewMark = hasNewMark;
      this.isDefault = isDefault;
   }

   /**
    * The same reference returns true at once; otherwise every field must match, object fields
    * through areEqual (a null-tolerant equals) and flags by value.
    */
   @Override
   public final boolean equals(Object other) {
      if(this != other) {
         if(!(other instanceof AppModel)) {
            return false;
         }

         AppModel model = (AppModel)other;
         if(!Intrinsics.areEqual(this.market, model.market) || !Intrinsics.areEqual(this.name, model.name) || !Intrinsics.areEqual(this.title, model.title) || !Intrinsics.areEqual(this.description, model.description) || !Intrinsics.areEqual(this.iconUrl, model.iconUrl) || !Intrinsics.areEqual(this.bgPortraitUrl, model.bgPortraitUrl) || !Intrinsics.areEqual(this.bgLandscapeUrl, model.bgLandscapeUrl) || !Intrinsics.areEqual(this.packageName, model.packageName) || this.hasFreeMark != model.hasFreeMark || this.isInstalled != model.isInstalled || this.hasNewMark != model.hasNewMark || this.isDefault != model.isDefault) {
            return false;
         }
      }

      return true;
   }

   /**
    * Folds each field into a running total multiplied by 31, with booleans counting as 1 or 0. For
    * example, two entries that differ only in isDefault get hashes that differ by exactly 1. The
    * null branches yield 0 but cannot trigger for instances built through the constructor.
    */
   @Override
   public final int hashCode() {
      int result = (this.market != null?this.market.hashCode():0) * 31;
      result = ((this.name != null?this.name.hashCode():0) + result) * 31;
      result = ((this.title != null?this.title.hashCode():0) + result) * 31;
      result = ((this.description != null?this.description.hashCode():0) + result) * 31;
      result = ((this.iconUrl != null?this.iconUrl.hashCode():0) + result) * 31;
      result = ((this.bgPortraitUrl != null?this.bgPortraitUrl.hashCode():0) + result) * 31;
      result = ((this.bgLandscapeUrl != null?this.bgLandscapeUrl.hashCode():0) + result) * 31;
      result = (result + (this.packageName != null?this.packageName.hashCode():0)) * 31;
      result = ((this.hasFreeMark?1:0) + result) * 31;
      result = ((this.isInstalled?1:0) + result) * 31;
      result = ((this.hasNewMark?1:0) + result) * 31;
      return result + (this.isDefault?1:0);
   }

   /**
    * Prints every field in declaration order, including the four flags.
    */
   @Override
   public final String toString() {
      return "AppModel(market=" + this.market + ", name=" + this.name + ", title=" + this.title + ", description=" + this.description + ", iconUrl=" + this.iconUrl + ", bgPortraitUrl=" + this.bgPortraitUrl + ", bgLandscapeUrl=" + this.bgLandscapeUrl + ", packageName=" + this.packageName + ", hasFreeMark=" + this.hasFreeMark + ", isInstalled=" + this.isInstalled + ", hasNewMark=" + this.hasNewMark + ", isDefault=" + this.isDefault + ")";
   }
}
