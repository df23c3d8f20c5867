/*
 * A Player whose hand is expected to be a HeartsTable. It forwards listener registration and
 * clearing to that table. Each forwarding method does nothing when the hand is null or is another
 * Hand type.
 */
package com.alnolia.hearts.game;

import talk.xmpp.Jid;

import com.alnolia.card.Hand;
import com.alnolia.card.Player;

public class HeartsSeat extends Player {
	
	private boolean connected = false;

    public HeartsSeat(HeartsTable table, Jid jid, String name, String avatarName) {
        super(table, jid, name, avatarName);
    }

    /**
     * The assert checks only when assertions are enabled. Otherwise a missing or non-HeartsTable
     * hand yields null, which the callers below test for.
     */
    public HeartsTable getTable() {
        Hand hand = getHand();
        assert (hand != null && hand instanceof HeartsTable);
        return (hand != null && hand instanceof HeartsTable ? (HeartsTable)hand : null);
    }
    
    public void addSelectionListener(HandSelectionListener l) {
        HeartsTable table = getTable();
        
        if (table != null) {
            table.addSelectionListener(l);
        }
    }

    public void addCardRemovedListener(CardRemovedListener l) {
        HeartsTable table = getTable();
        
        if (table != null) {
            table.addCardRemovedListener(l);
        }
    }

    public void resetTable() {
        HeartsTable table = getTable();
        
        if (table != null) {
            table.clearListeners();
        }
    }
}
