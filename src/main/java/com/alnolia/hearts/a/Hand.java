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
    private int turnOrder;
    private int passCount;
    private PassDirection direction;
    
    /**
     * A new hand has no pass, no passes counted and turn order -1, meaning not yet set.
     */
    public Hand(Jid owner) {
        super();
        this.owner = owner;
        passCount = 0;
        direction = PassDirection.NONE;
        turnOrder = -1;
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
    
    public void setTurnOrder(int turnOrder) {
        this.turnOrder = turnOrder;
    }
    public int getTurnOrder() {
        return turnOrder;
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
    

    public void setPassDirection(PassDirection direction) {
        setDirection(direction);
    }
    public void setPassCardCount(int passCount) {
        setPassCount(passCount);
    }
    /** The pass timeout is kept as the turn order, which the game screen reads as the pass timeout. */
    public void setPassTimeout(int timeout) {
        setTurnOrder(timeout);
    }
}
