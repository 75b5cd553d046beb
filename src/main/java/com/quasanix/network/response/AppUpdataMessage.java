package com.quasanix.network.response;

/**
 * Reply of the version check. upgrade 1 = a newer version exists, isForceUpgrade 1 = it must be
 * installed. activitiesUrl is JSON text of ActivitiesUrlBean, kept as a String in preferences.
 */
public class AppUpdataMessage extends ResponseBaseBean {
	private static final long serialVersionUID = 1L;
	private int upgrade;
	private int isForceUpgrade;
	private String updateUrl;
	private String updateLog;
	private String activitiesUrl;
	private int isEnableActivities;

	public int getUpgrade() {
		return upgrade;
	}
	public int getIsForceUpgrade() {
		return isForceUpgrade;
	}
	public String getUpdateUrl() {
		return updateUrl;
	}
	public String getUpdateLog() {
		return updateLog;
	}
	public String getActivitiesUrl() {
		return activitiesUrl;
	}
	public int getIsEnableActivities() {
		return isEnableActivities;
	}
}
