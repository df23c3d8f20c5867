package com.alnolia.hearts.a;

import java.util.Iterator;
import java.util.Vector;

import com.alnolia.card.Card;
import talk.xmpp.Jid;

/**
 * A hand represents a collection of cards that a player is holding.
 */
public class Hand
{
    /**
     * Holds each card once; nulls and duplicates are refused.
     */
    private Vector cards = new Vector();
    private Jid owner;
    private int passTimeout;
    private int passCount;
    private PassDirection direction;
    
    /**
     * A new hand has no pass, no passes counted and pass timeout -1, meaning not yet set.
     */
    public Hand(Jid owner) {
        super();
        this.owner = owner;
        passCount = 0;
        direction = PassDirection.NONE;
        passTimeout = -1;
    }
    
    /**
     * Returns false for null or a card already in the hand.
     */
    public boolean addCard(Card card) {
        boolean rv = ((card != null) && (!cards.contains(card)));
        if (rv) {
            rv = cards.add(card);
        }
        return rv;
    }
    
    public Iterator cardIterator() {
        return cards.iterator();
    }
    
    public void setPassTimeout(int passTimeout) {
        this.passTimeout = passTimeout;
    }
    public int getPassTimeout() {
        return passTimeout;
    }
   
    public Jid getOwner() {
        return owner;
    }   
       
    public void setPassCount(int passCount) {
        this.passCount = passCount;
    }
    public int getPassCount() {
        return passCount;
    }    
    public void setDirection(PassDirection direction) {
        this.direction = direction;
    }
    public PassDirection getDirection() {
        return direction;
    }
    
}
