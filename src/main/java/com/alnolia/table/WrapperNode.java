/*
 * Sprite for one card, created from the card's label name, that keeps the card it shows.
 */
package com.alnolia.table;

import com.alnolia.card.Card;
import com.alnolia.hearts.gameview.CardLabels;

public class WrapperNode extends SyncNode {
	
	private Card target;

	public WrapperNode(Card card) {
		super(CardLabels.describeCard(card));
		target = card;
	}
	
	public Card getTarget() {
		return target;
	}

}
