package com.alnolia.hearts.a;

import talk.xmpp.Jid;

public class Player
{
	private Jid jid;
	private String name;
	private String token;
	private int seatIndex;
	private int score;
	
	/**
	 * Score starts at 0.
	 */
	public Player(Jid jid, String name, String token, int seatIndex) {
		super();		
		this.jid = jid;
		this.name = name;
		this.token = token;
		this.seatIndex = seatIndex;
	}
    
	/**
	 * The seat index starts at -1 and stays -1 if the string does not parse.
	 */
	public Player(Jid jid, String name, String token, String seatIndex) {
		this(jid, name, token, -1);
		setSeatIndexFromString(seatIndex);
	}

	public Jid getJid() {
		return jid;
	}

	public String getName() {
		return name;
	}
	
	public String getToken() {
		return token;
	}
	
	public void setSeatIndexFromString(String s) {
		setSeatIndex(NumberParser.parseInt(s));
	}
	
	public void setSeatIndex(int seatIndex) {
		this.seatIndex = seatIndex;
	}
	
	public int getSeatIndex() {
		return seatIndex;
	}
	
	public void setScore(int score) {
		this.score = score;
	}
	
	public int getScore() {
		return score;
	}
}
