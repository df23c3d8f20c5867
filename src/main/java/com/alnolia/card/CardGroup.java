/*
 * Ordered list of cards that reports each addition and removal to registered CardGroupListeners,
 * in registration order. add refuses a card equal in suit and rank to one already held. remove
 * finds its target by integer code, and clear reports every card before emptying the list.
 */
package com.alnolia.card;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * represents a generic group of cards
 *
 */
public class CardGroup
{
	/**
	 * Protected so that subclasses such as Hand can read the raw list directly; it holds Card
	 * objects.
	 */
	protected List     cards;
    
    private Vector listeners;
    
    public CardGroup()
    {
        cards = new ArrayList();
        listeners = new Vector();
    }

    public Iterator iterator()
    {
        return cards.iterator();
    }

    public int size()
    {
        return cards.size();
    }

    public void addListener(CardGroupListener listener)
    {
    	// Duplicate registrations are ignored, so each listener receives each event once.
    	if (listeners.indexOf(listener) == -1)
    		listeners.add(listener);
    }
    
    protected void notifyAdded(Card card)
    {
        CardGroupListener listener = null;

        for (Enumeration elements = listeners.elements(); elements.hasMoreElements() == true;)
        {
            listener = (CardGroupListener)elements.nextElement();
            listener.cardAdded(card);
        }
    }
    
    protected void notifyRemoved(Card card)
    {
        CardGroupListener listener = null;

        for (Enumeration elements = listeners.elements(); elements.hasMoreElements() == true;)
        {
            listener = (CardGroupListener)elements.nextElement();
            listener.cardRemoved(card);
        }
    }

    /**
     * Matches by suit and rank through Card.equals, not by object identity.
     */
    protected boolean contains(Card card)
    {
    	for (Iterator iter = cards.iterator(); iter.hasNext();)
    	{
    		Card c = (Card)iter.next();
    		if (card.equals(c))
    			return true;
    	}
    	
    	return false;
    }
    
    public boolean add(Card c)
    {
    	// A duplicate is rejected silently, and no listener is told.
    	if (contains(c)) {
    		return false;
    	}
    		
    	boolean res = cards.add(c);
    	// Listeners are notified only after the card is actually in the list.
    	if (res)
    		notifyAdded(c);
    	return res;
    }


    public boolean remove(Card card)
    {
    	// Unlike contains, this matches on the integer code, and it stops at the first card with
    	// that code.
    	int val = card.getValue();
    	int count = 0;
    	 
    	for (Iterator iter = cards.iterator(); iter.hasNext();)
    	{
    		Card c = (Card)iter.next();
    		
    		if (val == c.getValue())
    			break;
    		count ++;
    	}
    	
    	int index = -1;
    	// When no card matched, the loop ran to the end, so count equals size (for example 3 for
    	// three cards); index stays -1 and nothing is removed or reported.
    	if (count < cards.size())
    		index = count;

        if (index >= 0)
        {
            cards.remove(index);
            // Listeners receive the argument card, not the instance that was taken out of the
            // list.
            notifyRemoved(card);
        }

        // The result is true whether or not a card was found.
        return true;
    }
    
    public Card getCard(int i)
    {
    	return (Card)cards.get(i);
    }
    
    /**
     * Sends cardRemoved for every card before emptying the list, as remove does.
     */
    public void clear()
    {
    	for (Iterator iter = cards.iterator(); iter.hasNext();)
    	{
    		Card c = (Card)iter.next();
    		notifyRemoved(c);
    	}
    	cards.clear();
    }    
}
