/*
 * Extends Contact with game state: a hand, seat, ready flag, bid, score, points, tricks and an
 * active flag. Three more listener lists carry events. Status listeners hear about ready and bid
 * through updateStatus, stats listeners are refreshed by setStats, addTricks and clearRound, and
 * active listeners are toggled only when the flag really changes. The plain setters for points,
 * tricks, score, bid and seat notify no one, so callers that need a UI refresh must use the
 * notifying paths. reset clears the hand and round counters but leaves seat, score, bid and ready
 * untouched.
 */
package com.alnolia.card;

import com.alnolia.hearts.game.ToggleListener;

import java.util.Enumeration;
import java.util.Vector;

import talk.xmpp.Jid;

/**
 * represents an player in the game
 *
 */
public class Player extends Contact
{
    private boolean active;
    private Hand    hand;
    private int     seat;
    private boolean ready;
    
    /**
     * Each list is filled by its add method and walked in registration order by the matching
     * notify method.
     */
    private Vector      statusListeners;
    private Vector  	statsListeners;
    private Vector      activeListeners;
    
    private int     points;
    private int     tricks;
    private int		bid, score;

    public Player(Hand hand, Jid jid, String playerName, String avatarName)
    {
        super(jid,playerName, avatarName);
        this.hand = hand;
        this.ready = false;
        // Score, seat and bid all use -1 to mean unset.
        this.score = -1;
    	this.seat = -1;
        // This runs before activeListeners exists. It is harmless only because active already
        // defaults to false, so notifyActive is never reached; passing true here would walk a null
        // list.
        setActive(false);
        setSeat(-1);
        this.bid = -1;
        
        statusListeners = new Vector();
        statsListeners = new Vector();
        activeListeners = new Vector();
        
        tricks = 0;
        points = 0;        
    }

    public void addStatusListener(StatusListener listener)
    {
    	if (listener == null || statusListeners.contains(listener))
    		return;
    	statusListeners.add(listener);
    }
    
    public void addStatsListener(RefreshListener listener)
    {
    	if (listener == null || statsListeners.contains(listener))
    		return;    	
    	statsListeners.add(listener);
    }
    
    public void addActiveListener(ToggleListener listener)
    {
        if ((activeListeners == null) || (activeListeners.contains(listener) == true))
        {
            return;
        }

        activeListeners.add(listener);
    }

    /**
     * Each card removed from the hand triggers a cardRemoved event. The tricks and points reset
     * then brings one stats refresh, and a toggle event follows if the player was active.
     */
    public void reset()
    {
        if (hand != null)
        	hand.clear();
        clearRound();
        setActive(false);
    }
    
    public void addTricks(int numTricks)
    {
        // Points always grow by exactly one per call, whatever numTricks is. For example, points 2
        // and tricks 3 with addTricks(2) become points 3 and tricks 5, followed by one refresh.
        setStats(points + 1, tricks + numTricks);
    }
    
    public void setStats(int pts, int tricks) 
    {
    	// Both values are stored before the single refresh, so stats listeners never see one
    	// updated without the other.
    	setPoints(pts);
        setTricks(tricks);
        notifyStats();
    }
    
    public void setTricks(int numTricks)
    {
        tricks = numTricks;
    }
    
    public int getTricks()
    {
        return tricks;
    }
    
    public void setActive(boolean activeState)
    {
    	// Repeating the current state is silent; listeners fire only on an actual change.
    	if (active != activeState) {
    		active = activeState;
    		notifyActive(activeState);
    	}
    }

    public void setPoints(int pts)
    {
        points = pts;
    }
    
    public int getPoints()
    {
        return points;
    }

    public Hand getHand()
    {
        return hand;
    }

    public void setScore(int score)
    {
        this.score = score;
    }
    
    public int getScore()
    {
        return score;
    }
    
    public void setBid(int val)
    {
    	this.bid = val;
    }
    
    public int getBid()
    {
    	return this.bid; 
    }

    public void setSeat(int seatVal)
    {
        seat = seatVal;
    }

    public int getSeat()
    {
        return seat;
    }

    public void setReady(boolean ready)
    {
    	// Also overwrites any earlier bid with -1.
    	updateStatus(ready, -1);
    }
    
    public void updateStatus(boolean ready, int bidVal) 
    {
    	// Ready and bid are both stored before the single notification, so listeners read a
    	// consistent pair.
    	this.ready = ready;
    	setBid(bidVal);
    	notifyStatus();
    }
    
    public boolean isReady()
    {
        return ready;
    }

    public boolean isActive()
    {
        return active;
    }
    
    protected void clearRound()
    {
    	// Unlike setTricks and setPoints, this zeroing always triggers a stats refresh.
    	tricks = 0;
    	points = 0;
    	notifyStats();
    }
    
    protected void notifyStatus() 
    {
    	StatusListener listener = null;
    	for (Enumeration elements = statusListeners.elements(); elements.hasMoreElements();)
    	{
            listener = (StatusListener) elements.nextElement(); 
    		listener.onStatusChanged(getJid(), ready, bid);
    	}
    }
    
    protected void notifyStats()
    {
    	RefreshListener listener = null;
    	for (Enumeration elements = statsListeners.elements(); elements.hasMoreElements();)
    	{
    		listener = (RefreshListener) elements.nextElement();
    		listener.onRefresh();
    	}
    }
    
    protected void notifyActive(boolean state)
    {
        ToggleListener listener = null;

        for (Enumeration elements = activeListeners.elements(); elements.hasMoreElements() == true;)
        {
            listener = (ToggleListener)elements.nextElement();
            listener.onToggled(state);
        }
    }
}
