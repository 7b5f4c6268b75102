/*
 * Holds the "moreapps" feature settings, read through @FieldValue keys, and answers questions
 * about an optional nested config. Every accessor tolerates a missing config: the app list is then
 * null, both flags are false and the shown count is 0.
 */
package com.dradario.moreapps.model.entity;

import unnamed.FieldFlag;
import unnamed.FieldValue;

public class MoreAppsFeature {

	public static final String NAME = "moreapps";


	@FieldValue(value = "more_apps_version")
	public Integer moreAppsVersion;

	@FieldValue(value = "crossPromoFreeApps")
	public Boolean crossPromoFreeApps;

	@FieldFlag
	@FieldValue(value = "screen_title")
	public String screenTitle;

	@FieldValue(value = "more_apps_config")
	private DetailsQueue moreAppsConfig;

	public AppInfo[] getAppsInfos() {
		return moreAppsConfig != null ? moreAppsConfig.queue : null;
	}

	public boolean hideInstalledApps() {
		return moreAppsConfig != null && moreAppsConfig.hideInstalledApps;
	}

	public boolean moveInstalledToEnd() {
		return moreAppsConfig != null && moreAppsConfig.moveInstalledApps;
	}

	/**
	 * Returns 0 for a missing or empty list. A configured 0 means show every app, so 5 apps with
	 * maxAppShown 0 give 5, while a nonzero setting is returned as is.
	 */
	public int maxAppShown() {
		AppInfo[] apps = getAppsInfos();
		if (apps == null || apps.length == 0) return 0;
		int result = moreAppsConfig.maxAppShown;
		result = result == 0 ? apps.length : result;

		return result;
	}

	/**
	 * Nested settings block. Its initializers make hideInstalledApps true and moveInstalledApps
	 * false, and maxAppShown starts at 0, which means show all.
	 */
	static class DetailsQueue {

		@FieldFlag
		@FieldValue(value = "hideInstalledApps")
		private boolean hideInstalledApps = true;

		@FieldFlag
		@FieldValue(value = "moveInstalledApps")
		private boolean moveInstalledApps = false;

		@FieldFlag
		@FieldValue(value = "maxAppShown")
		private int maxAppShown = 0;

		@FieldValue(value = "queue")
		private AppInfo[] queue;

		private DetailsQueue() {
		}
	}
}
