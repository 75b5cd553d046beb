/* Stand-in for the EaseMob chat SDK (not served by any registry): group manager; the app has no groups. */
package com.easemob.chat;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/** Groups are never created here, so there is nothing to load. */
	public void loadAllGroups() {
	}
}
