/*
 * Cards here live in both the hand and the selection. receiveCard adds a card to both. remove and
 * removeAt take it out of both, firing card-removed listeners only if it was selected.
 * addToSelection notifies selection listeners once the selection reaches the trick size, and
 * clearSelection notifies clear listeners. Lead suit, broken hearts, pass state and revealAll only
 * decide the order that sortedHandIterator yields.
 */
package com.alnolia.hearts.game;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import com.alnolia.card.Card;
import com.alnolia.card.Hand;
import com.alnolia.card.Suit;
import com.alnolia.hearts.rules.CardIterators;
import com.alnolia.util.CardUtils;

/**
 * A Hand that also keeps a separate ordered card list, the selection, and notifies listeners when it
 * changes.
 */
public class HeartsTable extends Hand {

    private Suit leadSuit;
    private boolean passCards = false;
    private boolean heartBroken = false;
    private int trickSize;

    private boolean revealAll = false;
    
    /**
     * Distinct cards in insertion order. contains and indexOf compare with Card.equals.
     */
    private Vector selection = new Vector();

    /**
     * All three listener lists ignore null and already registered listeners. Listeners are called
     * in registration order.
     */
    private Vector selectionListeners = new Vector();
    private Vector cardListeners = new Vector();
    private Vector selectionClearListeners = new Vector();

    private boolean active = true;

    public HeartsTable() {
        this.setLeadSuit(Suit.EUnknown);
        // A trick size of -1 means every addToSelection call notifies the selection listeners until a
        // real size is set.
        this.setTrickSize(-1);
    }

    public void setLeadSuit(Suit leadSuit) {
        this.leadSuit = leadSuit;
    }

    public Suit getLeadSuit() {
        return leadSuit;
    }
    
    /**
     * The assert flags null only with assertions enabled. Otherwise a null listener is silently
     * ignored.
     */
    public void addSelectionListener(HandSelectionListener l) {
        assert l != null;
        if (l != null && !selectionListeners.contains(l)) {
            selectionListeners.add(l);
        }
    }
        
    public void addCardRemovedListener(CardRemovedListener l) {
        assert l != null;
        if (l != null && !cardListeners.contains(l)) {
            cardListeners.add(l);
        }
    }
    
    public void addSelectionClearListener(SelectionClearListener l) {
        if (l != null && !selectionClearListeners.contains(l)) {
        	selectionClearListeners.add(l);
        }
    }

    /**
     * The selection is updated before the hand. So a selection listener triggered by this card
     * runs before the card is in the hand. With trick size 3, for example, the third received card
     * fires the notification.
     */
    public void receiveCard(Card card) {
        addToSelection(card);
        add(card);
    }
    
    /**
     * Always reports true, whatever the superclass add returned.
     */
    @Override
    public boolean add(Card c) {
        super.add(c);
        return true;
    }
 
    public Iterator sortedHandIterator() {
        // With revealAll set, cards come in plain order; otherwise they are sorted by lead suit,
        // broken hearts and the pass state.
        return (revealAll ? CardIterators.plain(this.iterator()) : 
        						CardIterators.sorted(this.iterator(), leadSuit, heartBroken, passCards));
    }

    /**
     * Selection clear listeners are kept; only selection and card listeners are cleared.
     */
    public void clearListeners() {
        selectionListeners.clear();
        cardListeners.clear();
    }

    public void setActive(boolean active) {
    	if (this.active != active) {
    		this.active = active;
    	}
    }

    public boolean isActive() {
        return active;
    }

    public int getSelectionSize() {
        return selection.size();
    }

    public Iterator selectionIterator() {
        return selection.iterator();
    }

    /**
     * The threshold test uses >=. With the default size of -1, every call notifies. With size 4,
     * the first three cards stay silent and the fourth and later calls notify. A duplicate card
     * adds nothing, but at or above the size it still notifies with the unchanged list.
     */
    public void addToSelection(Card card) {

        if (card == null) {
            throw new IllegalArgumentException("card cannot be null");
        }

        if (!selection.contains(card)) {
            selection.add(card);
        }

        // Each listener receives its own iterator over a copy of the selection.
        if (selection.size() >= trickSize) {
            notifySelection(selectionIterator());
        }
    }

    public void removeFromSelection(Card card) {

        if (card == null) {
            throw new IllegalArgumentException("card cannot be null");
        }

        // Removes a single entry. addToSelection never stores duplicates, so at most one can
        // exist.
        int index = selection.indexOf(card);
        if (index > -1) {
            selection.remove(index);
            // Listeners fire only when the card was present in the selection.
            notifyCardRemoved(card);
        }
    }

    /**
     * Clear listeners fire even when the selection was already empty. Selection listeners are not
     * told.
     */
    public void clearSelection() {
    	selection.clear();

        notifySelectionCleared();
    }

    public boolean isHeartBroken() {
        return heartBroken;
    }

    public void setHeartBroken(boolean heartBroken) {
        this.heartBroken = heartBroken;
    }

    public void setPassCards(boolean passCards) {
        this.passCards = passCards;
    }

    public boolean isPassCards() {
        return passCards;
    }

    /**
     * Any size of 1 or less makes every addToSelection call notify, since the selection then holds
     * at least one card.
     */
    public void setTrickSize(int size) {
        trickSize = size;
    }

    public int getTrickSize() {
        return trickSize;
    }

    /**
     * The card leaves the selection first, so card-removed listeners run while it is still in the
     * hand. The result comes only from the superclass removal.
     */
    @Override
    public boolean remove(Card c) {
        removeFromSelection(c);
        return super.remove(c);
    }

    @Override
    public boolean removeAt(int index) {
        boolean removed = false;
        
        // A null card at the index returns false and leaves both the hand and the selection
        // untouched.
        Card card = getCard(index);
        if (card != null) {
        	// remove() already calls removeFromSelection; the second call finds nothing and fires no
        	// notification.
        	removed = remove(card);

        	removeFromSelection(card);
        }

        return removed;
    }

    protected void notifySelection(Iterator selected) {
        Enumeration e = selectionListeners.elements();
        Vector cards = CardUtils.collectCards(selected);

        while (e.hasMoreElements()) {
            HandSelectionListener l = (HandSelectionListener)e.nextElement();
            l.onSelectionChanged(cards.iterator());
        }
    }

    /**
     * Reached only from removeFromSelection after the card is gone. A listener reading
     * getSelectionSize already sees the smaller count.
     */
    protected void notifyCardRemoved(Card card) {
        Enumeration e = cardListeners.elements();

        while (e.hasMoreElements()) {
            CardRemovedListener l = (CardRemovedListener)e.nextElement();
            l.onCardRemoved(card);
        }
    }

    protected void notifySelectionCleared() {
    	Enumeration e = selectionClearListeners.elements();
    	
    	while (e.hasMoreElements()) {
    		SelectionClearListener l = (SelectionClearListener) e.nextElement();
    		l.onSelectionCleared();
    	}
    }

	public void setRevealAll(boolean reveal) {
		revealAll = reveal;
	}
}
