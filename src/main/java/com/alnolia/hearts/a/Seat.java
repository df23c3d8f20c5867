package com.alnolia.hearts.a;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.Vector;

import com.alnolia.card.Card;
import talk.xmpp.Jid;

/**
 * A seat represents a chair at the table. It is characterized by its 
 * position in the table (seatNumber), an occupant of the chair,
 * the occupants statistics (points, bidCount, etc.) and their
 * card hand.
 */
public class Seat
{
	// member information
	private Jid jid;
	private String nickname;
	private int seatNumber;
	private String avatarUrl;
	private Bitmap avatar;
	private Bitmap picture;
	private String status;
	// statistics for this member
	private int points;
	private int bidCount;
	private int wins;	
	private int tricks;	
	private boolean ready;	
	private String displayName;	 	
	// each member has a hand of cards
	private Vector hand;
	
	
	/**
	 * Points, bids and wins start at 0; tricks start at 0 by default.
	 */
	public Seat(Jid jid, String nickname, int seatNumber, String avatarUrl, Bitmap avatar) {         
		super();
		this.jid = jid;
		this.nickname = nickname;
		this.seatNumber = seatNumber;
		this.avatarUrl = avatarUrl;
		this.avatar = avatar;
		this.picture = null;
		this.status = null;
		this.ready = false;
		setPoints(0);
		setBidCount(0);
		setWins(0);
		hand = new Vector();
	}

	/**
	 * Unlike TableSettings, this uses Integer.parseInt, so a null or bad seat number throws
	 * NumberFormatException.
	 */
	public Seat(Jid jid, String nickname, String seatNumber, String avatarUrl, Bitmap avatar) {
		this(jid, nickname, -1, avatarUrl, avatar);
		this.seatNumber = Integer.parseInt(seatNumber);
	}
	
	public Seat(Jid jid, String nickname, String seatNumber, String avatarUrl) {
		this(jid, nickname, seatNumber, avatarUrl, null);
	}
	
	public String getStatus() {
		return status;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
	
	public int getTricks() {
		return this.tricks;
	}
	
	public void setTricks(int tricks) {
		this.tricks = tricks;
	}
	
	public void setPicture(Bitmap bmp) {
		this.picture = bmp;
	}
	
	public Bitmap getPicture() {
		return this.picture;
	}

	public Jid getJid() {
		return jid;
	}

	public String getNickname() {
		return nickname;
	}
	
	public int getSeatNumber() {
		return seatNumber;
	}
	
	public String getAvatarUrl() {
		return avatarUrl;
	}
	
	/**
	 * A seat with no JID counts as empty.
	 */
	public boolean isEmpty() {
		return (jid == null);
	}
	
	public void setAvatar(Bitmap avatar) {
		this.avatar = avatar;
	}
	
	public Bitmap getAvatar() {
		return avatar;
	}


	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	
	public String getDisplayName() {
		return displayName;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public int getPoints() {
		return points;
	}

	public void setBidCount(int bidCount) {
		this.bidCount = bidCount;
	}

	public int getBidCount() {
		return bidCount;
	}

	public void setWins(int wins) {
		this.wins = wins;
	}
	
	public int getWins() {
		return wins;
	}
	
	/**
	 * Nulls are skipped, but duplicate cards are kept, unlike Hand.
	 */
	public void addCard(Card card) {
        if (card != null) {
        	hand.add(card);            
        }
	}
	
	/**
	 * Returns an iterator, not a copy of the hand.
	 */
	public Iterator getHand() {
		return hand.iterator();
	}
	
	public void setReady(boolean ready) {
		this.ready = ready;
	}
	
	public boolean isReady() {
		return ready;
	}
	

	private int gift = -1;
	private int cardCount;

	/** The hearts points of this round. */
	public void setHearts(int hearts) {
		setPoints(hearts);
	}

	public void setGift(int gift) {
		this.gift = gift;
	}

	public int getGift() {
		return gift;
	}

	public void setMoney(String money) {
		setStatus(money);
	}

	public void setCardCount(int cardCount) {
		this.cardCount = cardCount;
	}

	public int getCardCount() {
		return cardCount;
	}

	/** Whether a robot has taken this seat over: nothing on the client reads it. */
	public void setPlayerChanged(boolean playerChanged) {
	}

	public boolean isVacant() {
		return isEmpty();
	}

	public String getAvatarName() {
		return getAvatarUrl();
	}

	public void setAvatarPath(String path) {
		this.avatarUrl = path;
	}

	public void setGiftIcon(Bitmap icon) {
		setPicture(icon);
	}

	/** Tricks taken, then hearts points: the pair a card player's stats hold. */
	public int getRoundScore() {
		return getTricks();
	}

	public int getTotalScore() {
		return getPoints();
	}
}
