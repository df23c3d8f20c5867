/*
 * Receives seat events from SeatUpdateTask: leave, join, player change, watch and kill, each with
 * the sender's Jid and the seat index.
 */
package com.alnolia.tasks;

import talk.xmpp.Jid;

public interface SeatUpdateListener {

	public abstract void onPlayerChanged(Jid jid, Jid who, String name, String hash, String money, int seatIndex);

	public abstract void onPlayerLeft(Jid who, int seat, Jid jid);

	public abstract void onPlayerJoined(Jid jid, Jid who, String name, String hash, String money, int seatIndex);

	public abstract void onWatch(Jid from, int seatIndex);

	public abstract void onKill(Jid from, int seatIndex);
        
}
