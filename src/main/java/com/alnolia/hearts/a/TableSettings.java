/*
 * Basic settings of a table: its JID, name and password, fixed at construction, plus a player
 * count and turn timeout that can be changed later. Table extends it with the live game state.
 */
package com.alnolia.hearts.a;

import talk.xmpp.Jid;

public class TableSettings
{
	private Jid jid;
	private String name;
	private String password;
	private int playerCount;
	private int turnTimeout;
	
	/**
	 * The turn timeout starts at 0.
	 */
	public TableSettings(Jid jid, String name, String password, int playerCount) {
		super();		
		this.jid = jid;
		this.name = name;
		this.password = password;
		this.playerCount = playerCount;
	}
    
	/**
	 * The player count starts at -1 and stays -1 if the string does not parse.
	 */
	public TableSettings(Jid jid, String name, String password, String playerCount) {
		this(jid, name, password, -1);
		setPlayerCountFromString(playerCount);
	}

	public Jid getJid() {
		return jid;
	}

	public String getName() {
		return name;
	}
	
	public String getPassword() {
		return password;
	}
	
	public void setPlayerCountFromString(String playerCount) {
		// NumberParser.parseInt gives -1 for null or unparseable text, replacing any earlier
		// count.
		setPlayerCount(NumberParser.parseInt(playerCount));
	}
	
	public void setPlayerCount(int playerCount) {
		this.playerCount = playerCount;
	}
	
	public int getPlayerCount() {
		return playerCount;
	}
	
	public void setTurnTimeout(int turnTimeout) {
		this.turnTimeout = turnTimeout;
	}
	
	public int getTurnTimeout() {
		return turnTimeout;
	}
}
