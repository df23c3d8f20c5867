package com.alnolia.hearts.a;

import com.alnolia.card.Suit;
import talk.xmpp.Jid;

/**
 * Turn is whose turn it is at a table, with the turn's timeout and trick state 
 */
public class Turn
{
    /**
     * Index and timeout start at 0, and heartsBroken starts false.
     */
    private Jid table;
    private Jid player;
    private int index;
    private int timeout;
    private boolean heartsBroken;
    private Suit suit;
    
    public Turn(Jid table, Jid player) {
        super();
        // These asserts run only when assertions are enabled, so otherwise null table or player is
        // not rejected.
        assert (table != null);
        assert (player != null);
        this.table = table;
        this.player = player;
        // The suit starts as unknown until it is set.
        setSuit(Suit.EUnknown);
    }
    
    public Jid getPlayer() {
        return player;
    }
    
    public Jid getTable() {
        return table;
    }
    
    /** The seat whose turn it is. */
    public void setIndex(int index) {
        // The index is not checked against the table size.
        this.index = index;
    }
    public int getIndex() {
        return index;
    }

    public void setHeartsBroken(boolean heartsBroken) {
        this.heartsBroken = heartsBroken;
    }
    public boolean isHeartsBroken() {
        return heartsBroken;
    }
    /** The turn timeout in seconds. */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
    public int getTimeout() {
        return timeout;
    }

    /** The suit led in the current trick. */
    public void setSuit(Suit suit) {
        // Nothing stops null here, so after setSuit(null) getSuit can return null instead of
        // EUnknown.
        this.suit = suit;
    }

    public Suit getSuit() {
        return suit;
    }
    
    
}
