/*
 * Holds one buddy's identity, presence, status text and avatar state. The Jid is parsed from a
 * string, and a null or empty string gives no Jid. The avatar hash names the image wanted, while
 * avatarName records which stored image is currently set. getName and getAvatar fill in defaults
 * on first use, and updateStatus reports whether the status text actually changed.
 */
package com.alnolia.hearts;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import talk.game.Gender;
import talk.xmpp.Jid;

/**
 * Player buddy
 *
 */

public class BuddyInfo {

	/**
	 * Decoded once when the class loads, so the engine and its context must already exist before
	 * BuddyInfo is first used.
	 */
	public static final Bitmap DEFAULT_AVATAR = BitmapFactory.decodeResource(
			talk.engine.EngineHolder.engine.getContext().getResources(),
			R.drawable.offline_avtar);

	private String name;
	private String sourceId;
	private Jid jid;
	private boolean online;
	private String status;
	private String avatarHash;

	/**
	 * Stays null until an image has been set from storage.
	 */
	private String avatarName = null;
	private Bitmap avatar = null;

	private Gender gender;
	
	public BuddyInfo(String name, String sourceId, String jid, String avatarHash, Gender gender) {
		this.name = name;
		this.sourceId = sourceId;
		this.avatarHash = avatarHash;
		this.online = false;
		setJidFromString(jid);
		this.gender = gender;
	}
	
	public void setOnline(boolean online) {
		this.online = online;
	}

	public boolean isOnline() {
		return online;
	}

	public void setJidFromString(String jidstr) {
		if (jidstr == null || jidstr.length() == 0){
			this.jid = null;
		} else {
			this.jid = new Jid(jidstr);
		}
	}

	public Jid getJid() {
		return jid;
	}

	public void setJid(Jid jid) {
		this.jid = jid;
	}
		
	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getAvatarHash() {
		return avatarHash;
	}

	public void setAvatarHash(String avatarHash) {
		this.avatarHash = avatarHash;
	}

	public String getName() {
		// A blank name is replaced by the Jid's node and kept; this needs a Jid, so a buddy built
		// with an empty jid string and no name cannot supply one.
		if (name == null || name.trim().length() == 0)
			name = new String(jid.getNode());
		
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setAvatarName(String avatarName){
		this.avatarName = avatarName;
	}
	
	public String getAvatarName(){
		return this.avatarName;
	}
	
	public void setAvatar(Bitmap image){
		this.avatar = image;
	}
	
	public Bitmap getAvatar(){
		// The shared default bitmap is stored on the first call, so later calls return that same
		// object until setAvatar replaces it.
		if( this.avatar == null)
			this.avatar = DEFAULT_AVATAR;
		
		return this.avatar;
	}
	
	public void setGender(Gender gender) {
		this.gender = gender;
	}

	public Gender getGender() {
		return gender;
	}
	
	public boolean hasJid() {
		return this.jid != null;
	}
	
	public boolean updateStatus(String status){
		// Null and empty count as the same. The result is false when both are empty, true when
		// exactly one is empty, and otherwise true only if the texts differ. Example: "away" to ""
		// gives true, "" to null gives false, "away" to "away" gives false.
		boolean update = (status == null || status.length() < 1) && (this.status == null || this.status.length() < 1) ? 
				false : (status == null || status.length() <= 0 || this.status == null || this.status.length() <= 0 || !this.status.equals(status)); 
		// The new status is stored whatever the result.
		this.status = status;
		return update;
	}
	
	public String getStatus() {
		return this.status;
	}

}
