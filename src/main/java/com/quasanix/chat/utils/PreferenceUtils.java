/*
 * Each getter reads one boolean of the "hx_settings" preferences, defaulting to true when the key
 * is absent, and each setter writes it back with apply.
 */
package com.quasanix.chat.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Chat message settings (notification, sound, vibration, speaker), all on by default.
 */
public class PreferenceUtils {

	private static final String PREFS = "hx_settings";
	private static final String KEY_NOTIFICATION = "setting_msg_notification";
	private static final String KEY_SOUND = "setting_msg_sound";
	private static final String KEY_VIBRATE = "setting_msg_vibrate";
	private static final String KEY_SPEAKER = "setting_msg_speaker";

	private final SharedPreferences prefs;

	private PreferenceUtils(Context context) {
		// The application context is used so a handle never keeps the passed-in activity alive.
		prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** A handle on the settings of the context's application. */
	public static PreferenceUtils getInstance(Context context) {
		// Each call makes a new handle; all handles read the same preferences file, so they agree.
		return new PreferenceUtils(context);
	}

	public boolean getSettingMsgNotification() {
		// A setting that was never saved reads as on.
		return prefs.getBoolean(KEY_NOTIFICATION, true);
	}

	public void setSettingMsgNotification(boolean on) {
		// apply stores the value in memory at once and writes the file in the background.
		prefs.edit().putBoolean(KEY_NOTIFICATION, on).apply();
	}

	public boolean getSettingMsgSound() {
		return prefs.getBoolean(KEY_SOUND, true);
	}

	public void setSettingMsgSound(boolean on) {
		prefs.edit().putBoolean(KEY_SOUND, on).apply();
	}

	public boolean getSettingMsgVibrate() {
		return prefs.getBoolean(KEY_VIBRATE, true);
	}

	public void setSettingMsgVibrate(boolean on) {
		prefs.edit().putBoolean(KEY_VIBRATE, on).apply();
	}

	public boolean getSettingMsgSpeaker() {
		return prefs.getBoolean(KEY_SPEAKER, true);
	}

	public void setSettingMsgSpeaker(boolean on) {
		prefs.edit().putBoolean(KEY_SPEAKER, on).apply();
	}
}
