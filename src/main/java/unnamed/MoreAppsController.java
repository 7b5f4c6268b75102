/*
 * Ties the more-apps screen together. It stores the repository and caches that repository's
 * presenter at construction. It exposes a settable view and count, and forwards analytics events
 * to an optional tracker.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class MoreAppsController {
	
   public static final MoreAppsController.Defaults DEFAULTS = new MoreAppsController.Defaults((byte) 0);
   public MoreAppsModel.MoreAppsView view;
   public int count;
   public final MoreAppsRepository repository;
   private EventTracker analytics;
   public final MoreAppsModel.MoreAppsPresenter presenter;

   /**
    * analytics may be null, in which case both tracking methods do nothing.
    */
   public MoreAppsController(MoreAppsRepository resolver, EventTracker analytics) {
      Intrinsics.checkParameterIsNotNull(resolver, "resolver");
      this.repository = resolver;
      this.analytics = analytics;
      // Fetched once, so a presenter the repository returns later is not picked up.
      this.presenter = this.repository.getPresenter();
   }

   public final void trackEvent(String eventName) {
      EventTracker tracker = this.analytics;
      if(tracker != null) {
         tracker.logMessage(eventName);
      }

   }

   public final void trackEventWithParam(String eventName, String key, String value) {
      EventTracker tracker = this.analytics;
      if(tracker != null) {
         // Every event also carries version=new. A key of "version" is overwritten by that second
         // pair, since putAll applies the pairs in order.
         Pair[] params = new Pair[]{TuplesKt.to(key, value), TuplesKt.to("version", "new")};
         Intrinsics.checkParameterIsNotNull(params, "pairs");
         // mapCapacity sizes the map so the two pairs fit without rehashing.
         HashMap map = new HashMap<>(MapsKt.mapCapacity(params.length));
         MapsKt.putAll((Map)map, params);
         tracker.logMessageWithParams(eventName, (Map)map);
      }

   }

   public static final class Defaults {
      private Defaults() {
      }

      public Defaults(byte marker) {
         this();
      }

   }
}
