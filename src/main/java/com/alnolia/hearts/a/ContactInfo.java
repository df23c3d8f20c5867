package com.alnolia.hearts.a;

import android.graphics.Bitmap;

import com.alnolia.hearts.BuddyInfo;
import talk.game.Gender;
import talk.xmpp.Jid;

/**
 * Contact details; the avatar falls back to the default friend avatar.
 */
public class ContactInfo
{
    private Jid jid;
    private String name;
    private String statusText;
    private Gender presence;
    private int id;
    private Bitmap avatar;
    private String group;
    
	public void setJid(Jid jid) {
		this.jid = jid;
	}
	public Jid getJid() {
		return this.jid;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return this.name;
	}
	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}
	public String getStatusText() {
		return this.statusText;
	}
	
	public void setPresence(Gender presence) {
		this.presence = presence;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	public int getId() {
		return id;
	}
	public void setAvatar(Bitmap avatar) {
		this.avatar = avatar;
	}
	public Bitmap getAvatar() {
		// Never returns null as long as the default avatar is set.
		return (this.avatar == null) ? BuddyInfo.DEFAULT_AVATAR : this.avatar;
	}
	
	public void setGroup(String group) {
		this.group = group;
	}
	
	public String getGroup() {
		return group;
	}

	public void setRank(int rank) {
		setId(rank);
	}

	public void setMoney(String money) {
		setGroup(money);
	}

	public void setGender(Gender gender) {
		setPresence(gender);
	}

	/** The avatar name is kept as the status text, which MainApp reads as the avatar name. */
	public void setHash(String hash) {
		setStatusText(hash);
	}
}
