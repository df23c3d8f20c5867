/*
 * Mutable holder for one player's jid, partner jid, name, point total and avatar. Only the jid is
 * set at construction. The other fields stay null or zero until their setters run.
 */
package com.alnolia.hearts.game;

import android.graphics.Bitmap;

import talk.xmpp.Jid;

public class PlayerInfo {
	private Jid jid;
	private Jid partnerJid;
	private String name;
	private long points;
	private Bitmap avatar;

	public PlayerInfo(Jid jid) {
		setJid(jid);
	}

	public void setJid(Jid jid) {
		this.jid = jid;
	}

	public Jid getJid() {
		return jid;
	}
	public void setPartnerJid(Jid jid) {
		this.partnerJid = jid;
	}

	public Jid getPartnerJid() {
		return partnerJid;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPoints(long points) {
		this.points = points;
	}

	public long getPoints() {
		return points;
	}

	public void setAvatar(Bitmap avatar) {
		this.avatar = avatar;
	}

	public Bitmap getAvatar() {
		return avatar;
	}

}
