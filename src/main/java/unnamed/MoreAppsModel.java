/*
 * Contracts between the more-apps presenter and view. The presenter supplies a title and an app
 * list. The view renders the title and apps, a loading state, or an error given by resource id.
 */
package unnamed;

import java.util.List;

public interface MoreAppsModel {

	public static final Defaults defaults = new Defaults((byte) 0);
	public static final class Defaults {
		private Defaults() {
		}

		public Defaults(byte marker) {
			this();
		}
	}

   public interface MoreAppsPresenter {
      String getTitle();

      AppModel getApp(int index);

      List<AppModel> getApps();

      void refresh();
   }

   public interface MoreAppsView {
      void showError(int messageId);

      void showTitle(String title);

      void showApps(List<AppModel> apps);

      void showLoading();
   }
}
