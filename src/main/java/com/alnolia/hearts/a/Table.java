/*
 * Live state of a card table layered over TableSettings: its seats, the cards played on it,
 * dealer, leader, round, pass direction, started and hearts-broken flags, pass count, current seat
 * and timeouts. addSeat replaces any seat matching the new one, as the same object or by seat
 * number, so each seat number appears at most once when seats go in only through addSeat.
 */
package com.alnolia.hearts.a;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import com.alnolia.card.Card;
import talk.xmpp.Jid;

/**
 * A table represents a collection of seats, the cards played on it and
 * the round being played.
 */
public class Table extends TableSettings
{
    private int dealer;
    private int leader;
    private List seats = new Vector();
    private Vector playedCards = new Vector();
    private PassDirection passDirection;
    private int round;
    private boolean started;
    
    public Table(Jid jid, String name, String password, int playerCount) {
        super(jid, name, password, playerCount);
        // Dealer and leader start at -1, outside any seat index.
        setDealer(-1);
        setLeader(-1);
        setStarted(false);
        setRound(0);
        setPassDirection(PassDirection.NONE);
    }
    
    /**
     * An unparseable player count becomes -1.
     */
    public Table(Jid jid, String name, String password, String playerCount) {
        this(jid, name, password, NumberParser.parseInt(playerCount));
    }
    
    public void addSeat(Seat seat) {
    	if (seat == null) {
    		throw new IllegalArgumentException("seat can not be null");
    	}
    	// Removing first makes addSeat a replace: the same seat object, or one with the same seat
    	// number, is dropped before the new one is appended at the end.
    	removeSeat(seat);
    	this.seats.add(seat);
    }
    
    public void removeSeat(Seat seat) {
    	if (seat == null) {
    		throw new IllegalArgumentException("seat can not be null");
    	}
    	boolean removed = false;
    	// Seat does not override equals, so contains matches only the same object.
    	if (seats.contains(seat)) {    	
    		removed = seats.remove(seat);
    	}
    	if (!removed) {			
    		Iterator it = seats.iterator();
			Seat aSeat = null;
			boolean found = false;
			while (it.hasNext() && !found) {
				aSeat = (Seat)it.next();
				// Falls back to matching by seat number and removes only the first seat found; no
				// match leaves the list unchanged.
				removed = (aSeat.getSeatNumber() == seat.getSeatNumber());
				found = removed;					
			}
			if (removed) {
				seats.remove(aSeat);
			}
    	}
    }
    
    public int seatCount() {
    	return seats.size();
    }
    
    public Seat getSeat(int position) {
    	// Indexes by list position, which is insertion order, not seat number; a negative position
    	// throws instead of returning null.
    	return (position >= seats.size()) ? null : (Seat)seats.get(position);
    }
    
    public Iterator playedCardIterator() {
        return playedCards.iterator();
    }
    
    /**
     * The position is stored with the card so the table records where it was played.
     */
    public boolean addPlayedCard(Card card, int position) {
        if (card == null) {
            throw new IllegalArgumentException("card is null"); 
        }
        boolean rv = !playedCards.contains(card);
        if (rv) {
            PlayedCard playedCard = new PlayedCard(card, position);
            rv = playedCards.add(playedCard);
        }
        return rv; 
    }

    public void setDealer(int dealer) {
        this.dealer = dealer;
    }
    public int getDealer() {
        return dealer;
    }
    public void setLeader(int leader) {
        this.leader = leader;
    }
    public int getLeader() {
        return leader;
    }
    public void setPassDirection(PassDirection passDirection) {
        this.passDirection = passDirection;
    }
    public PassDirection getPassDirection() {
        return passDirection;
    }
    public void setRound(int round) {
        this.round = round;
    }
    public int getRound() {
        return round;
    }
    public void setStarted (boolean isStarted) {
        started = isStarted;
    }
    public boolean isStarted() {
        return started;
    }

    private int timeout;
    private boolean heartsBroken;
    private int passCount;
    /**
     * Current seat and current timeout start at -1 until set, while timeout and passCount start at
     * 0.
     */
    private int currentSeat = -1;
    private int currentTimeout = -1;

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
    public void setHeartsBroken(boolean heartsBroken) {
        this.heartsBroken = heartsBroken;
    }
    public boolean isHeartsBroken() {
        return heartsBroken;
    }
    public void setPassCount(int passCount) {
        this.passCount = passCount;
    }
    public int getPassCount() {
        return passCount;
    }
    /** The seat whose turn it is. */
    public void setCurrentSeat(int seat) {
        currentSeat = seat;
    }
    public int getCurrentSeat() {
        return currentSeat;
    }
    /** The seconds left for the current seat's turn. */
    public void setCurrentTimeout(int timeout) {
        currentTimeout = timeout;
    }
    public int getCurrentTimeout() {
        return currentTimeout;
    }
    /**
     * Alias of addPlayedCard that passes the seat number as the position.
     */
    public boolean addFloorCard(Card card, int seat) {
        return addPlayedCard(card, seat);
    }
    public int getSeatCount() {
        return seatCount();
    }
}
