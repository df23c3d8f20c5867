/*
 * Stores login and preference values in a private SharedPreferences file, through one singleton
 * and its typed helpers. Each setter commits at once, and every read or write is synchronized on
 * one lock, so callers on different threads see whole updates. Missing strings read as null and
 * the expiry as -1, while each boolean uses the default its getter passes.
 */
package com.alnolia.hearts;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * Persistent game settings
 *
 */

public final class LoginSettings {

	/**
	 * Built eagerly at class load, so getInstance never returns null.
	 */
	private static LoginSettings INSTANCE = new LoginSettings();
	
	public static LoginSettings getInstance(){
		return INSTANCE;
	}
	
	public void clearLogin() {
		// Clearing writes null and -1 rather than removing the keys.
		setFbId(null);
		setFbAccessToken(null);
		setFbExpire(-1);
	}

	private LoginSettings() {}

	/**
	 * This initializer runs inside the constructor during static init, so MainApp.instance and its
	 * context must be ready before LoginSettings is first used.
	 */
	private SharedPreferences prefs = MainApp.instance.getContext()
			.getSharedPreferences("LOGIN_SETTINGS", Context.MODE_PRIVATE);

	private Object lock = new Object();

	/* Facebook user id */
	public void setFbId(String fbid) {
		putString("fb_id", fbid); }
	public String getFbId() {
		return getString("fb_id"); }
	
	/* Guest user id */
	public void setGuestId(String gid) {
		putString("guest_id", gid);}
	public String getGuestId(){
		return getString("guest_id");
	}
	
	/* Facebook access token */
	public void setFbAccessToken(String token) {
		putString("fb_access_token", token); }
	public String getFbAccessToken() {
		return getString("fb_access_token"); }
	
	/* Facebook expiration */
	public void setFbExpire(long expire) {
		putLong("fb_expire", expire); }
	public long getFbExpire() {
		return getLong("fb_expire"); }
	
	/* Game sound */
	public void setGameSound(boolean v) {
		putBoolean("game_sound", v); }
	public boolean isGameSound() {
		// Game sound defaults to false, while the request, effects and push switches default to
		// true.
		return getBoolean("game_sound", false);	}

	//Game notification Sound
	public void setGameReqSound(boolean v){
		putBoolean("game_req_sound",v);
	}
	public boolean isGameReqSound(){
		return getBoolean("game_req_sound",true);
	}	

	// Game effects sound
	public void setGameEffectsSound(boolean v) {
		putBoolean("game_effects_sound", v); }
	public boolean isGameEffectsSound() {
		return getBoolean("game_effects_sound", true); }
	
	/* Game notification via Android */
	public void setAndroidPush(boolean v) {
		putBoolean("android_push", v); }
	public boolean isAndroidPush() {
		return getBoolean("android_push", true); }
	
		
	//////////////////////////////////////////////////////////////////////////

	private void putString(String key, String value) {
		synchronized (lock) {
			Editor edit = prefs.edit();
			edit.putString(key, value);
			// commit writes synchronously, so the caller waits until the value is saved.
			edit.commit();
		}
	}

	private String getString(String key) {
		synchronized (lock) {
			String value = null;
			// Reads tolerate a missing prefs object, while the writers above use it directly.
			if (prefs != null)
				value = prefs.getString(key, null);
			return value;
		}
	}

	private void putLong(String key, Long value) {
		synchronized (lock) {
			Editor edit = prefs.edit();
			edit.putLong(key, value);
			edit.commit();
		}
	}

	private long getLong(String key) {
		synchronized (lock) {
			// -1 is the not-set value, the same one clearLogin writes.
			long value = -1;
			if (prefs != null)
				value = prefs.getLong(key, -1);
			return value;
		}
	}

	private void putBoolean(String key, boolean value) {
		synchronized (lock) {
			Editor edit = prefs.edit();
			edit.putBoolean(key, value);
			edit.commit();
		}
	}

	private boolean getBoolean(String key, boolean flag) {
		synchronized (lock) {
			// The getter's default is used whenever prefs exists; false is returned only without
			// prefs.
			boolean value = false;
			if (prefs != null)
				value = prefs.getBoolean(key, flag);
			return value;
		}
	}

	public String getGiftsHash() {		
		return getString("gifts_hash"); 
	}

	public void setGiftsHash(String hash){
		putString("gifts_hash", hash);
	}
	
	/**
	 * False until a download is marked pending.
	 */
	public boolean isGiftsImageDownloadPending() {
		return getBoolean("gifts_image_download",false);
	}
	
	public void setGiftsImageDownloadPending(boolean val) {
		putBoolean("gifts_image_download", val);
	}
	
}
