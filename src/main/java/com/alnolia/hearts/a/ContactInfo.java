/*
 * Mutable holder for a contact's JID, name, avatar hash, gender, rank, avatar image and money
 * text, filled through setters. Fields stay null or zero until set.
 */
package com.alnolia.hearts.a;

import android.graphics.Bitmap;

import com.alnolia.hearts.BuddyInfo;
import talk.game.Gender;
import talk.xmpp.Jid;

public class ContactInfo
{
    private Jid jid;
    private String name;
    private String hash;
    private Gender gender;
    private int rank;
    private Bitmap avatar;
    private String money;
    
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
	/** The avatar hash, which MainApp reads as the avatar name. */
	public void setHash(String hash) {
		this.hash = hash;
	}
	public String getHash() {
		return this.hash;
	}
	
	public void setGender(Gender gender) {
		this.gender = gender;
	}
	
	public void setRank(int rank) {
		this.rank = rank;
	}
	public int getRank() {
		return rank;
	}
	public void setAvatar(Bitmap avatar) {
		this.avatar = avatar;
	}
	public Bitmap getAvatar() {
		// Falls back to BuddyInfo.DEFAULT_AVATAR when no avatar is set or it was set to null, so a
		// missing image is replaced by the default.
		return (this.avatar == null) ? BuddyInfo.DEFAULT_AVATAR : this.avatar;
	}
	
	public void setMoney(String money) {
		this.money = money;
	}
	
	public String getMoney() {
		return money;
	}

}
