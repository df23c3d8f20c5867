/*
 * A node that mirrors the cards in a PlayArea. It registers as that area's listener and adds a
 * centred, 0.7-scaled WrapperNode for each played card. The seat number chooses the wrapper's
 * anchor, which offsets the card from the centre, and its z-order. cardCleared removes the wrapper
 * whose target equals the cleared card.
 */
package com.alnolia.hearts.dialog;

import com.alnolia.card.Card;
import com.alnolia.card.CardPlayListener;
import com.alnolia.hearts.game.PlayArea;
import com.alnolia.table.ChildList;
import com.alnolia.table.SyncNode;
import com.alnolia.table.WrapperNode;

import java.util.Iterator;

public class CardLayout extends ChildList implements CardPlayListener {

	@SuppressWarnings("unused")
	private final float spacing = 8F;
	private PlayArea cards;

	public CardLayout(PlayArea cards, String name,
			org.cocos2d.types.CGPoint position) {
		super(name);
		this.cards = cards;
		cards.addSlotListener(this);
		// Replays the cards already in the slots when this node is built. Slot index i becomes
		// seat number i + 1, so seat numbers here start at 1.
		for (int index = 0, count = cards.getCardCount(); index < count; index++) {
			Card card = cards.getSlots()[index];
			if (card != null) {
				onCardPlayedAt(card, index + 1);
			}
		}

		this.setAnchorPoint(0.5F, 0.5F);
		this.setPosition(position);
	}

	public PlayArea getCards() {
		return cards;
	}

	@Override
	public void onCardPlayedAt(Card card, int seatNumber) {
		WrapperNode wrapper = new WrapperNode(card);
		// All cards share one position. The anchor shifts each one toward a side: seat 1's (0.5,
		// 0.85) puts most of the card below the centre, seat 3's (0.5, 0.1) above it, seat 2's (1,
		// 0.5) to its left and seat 4's (0, 0.5) to its right.
		wrapper.setAnchorPoint(anchorForSeat(seatNumber));
		wrapper.setScale(0.7f);
		wrapper.setPosition(
				getBoundingBox().size.width / 2,
				getBoundingBox().size.height / 2);
		this.addNode(wrapper, mapSeatOrder(seatNumber));
	}

	/**
	 * Seat 0 and any seat not listed get the centre anchor (0.5, 0.5).
	 */
	protected org.cocos2d.types.CGPoint anchorForSeat(int indexOfSeat) {
		org.cocos2d.types.CGPoint anchorPoint;
		switch (indexOfSeat) {
		default:
		case 0:
			anchorPoint = org.cocos2d.types.CGPoint.make(0.5F, 0.5F);
			break;

		case 1:
			anchorPoint = org.cocos2d.types.CGPoint.make(0.5F, 0.85F);
			break;

		case 4:
			anchorPoint = org.cocos2d.types.CGPoint.make(0.0F, 0.5F);
			break;

		case 2:
			anchorPoint = org.cocos2d.types.CGPoint.make(1.0F, 0.5F);
			break;

		case 3:
			anchorPoint = org.cocos2d.types.CGPoint.make(0.5F, 0.1F);
			break;
		}
		return anchorPoint;
	}

	/**
	 * Draw order from front to back: seat 1 (4), seat 2 (3), seat 4 (2), seat 3 (1). Seat 0 and
	 * any other seat get 0.
	 */
	protected int mapSeatOrder(int indexOfSeat) {
		int zOrder;
		switch (indexOfSeat) {
		default:
		case 0:
			zOrder = 0;
			break;

		case 1:
			zOrder = 4;
			break;

		case 4:
			zOrder = 2;
			break;

		case 2:
			zOrder = 3;
			break;

		case 3:
			zOrder = 1;
			break;
		}
		return zOrder;
	}

	/**
	 * Removes the sprite of the given card from the play area.
	 * 
	 * @param playedCard
	 *            - the card whose sprite is removed
	 */
	@Override
	public void cardCleared(Card playedCard) {
		// remove this card from the play area
		assert playedCard != null;
		if (playedCard != null) {
			WrapperNode playedCardSprite = null;
			// Stops at the first wrapper whose target equals the card, so at most one sprite is
			// removed per call.
			for (Iterator iter = childIterator(); iter.hasNext();) {
				SyncNode node = (SyncNode) iter.next();
				if (node instanceof WrapperNode) {
					WrapperNode nodeWrapper = (WrapperNode) node;
					if (playedCard.equals(nodeWrapper.getTarget())) {
						playedCardSprite = nodeWrapper;
						break;
					}
				}
			}
			if (playedCardSprite != null) {
				removeNode(playedCardSprite);
			}
		}
	}
}
