/*
 * Shows a hand's cards as a fan of nodes, one per card, kept in step with the hand. The
 * constructor registers as the hand's listener and then adds a node for each card already held.
 * Every later add or removal lays out the whole fan again, rotating the nodes 11 degrees apart
 * around a shared centre and shifting them slightly sideways.
 */
package com.alnolia.table;

import java.util.Iterator;

import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

import com.alnolia.card.Card;
import com.alnolia.card.CardGroupListener;
import com.alnolia.card.Hand;

public class CardFan extends ChildList implements CardGroupListener {

	private final float FAN_SPC = 11f;
	private Hand source;

	public CardFan(Hand source, String label) {
		super(label);
		this.source = source;
		this.source.addListener(this);
		Iterator hand = source.iterator();
		while (hand.hasNext()) {
			cardAdded((Card) hand.next());
		}
	}

	public Hand getSource() {
		return source;
	}

	public void onSelectionChanged(boolean active) {
		// Does nothing by default.
	}

	// Removes the node showing the given card.
	@Override
	public void cardRemoved(Card card) {
		Iterator cards = childIterator();
		WrapperNode target = null;
		while (cards.hasNext()) {
			WrapperNode node = (WrapperNode) cards.next();
			// Cards are matched with equals. Only the first matching node is removed, and a card
			// with no node changes nothing.
			if (node.getTarget().equals(card)) {
				target = node;
				break;
			}
		}
		if (target != null) {
			removeNode(target);
			layoutCards();
		}
	}

	// Adds a node showing the given card.
	@Override
	public void cardAdded(Card card) {
		WrapperNode node = new WrapperNode(card);
		addNode(node);
		layoutCards();
	}

	protected void layoutCards() {
		Iterator cards = childIterator();
		CGSize bufferSize = getBoundingBox().size;
		float total = childCount();
		// For 5 cards this is -22, giving angles of -22, -11, 0, 11 and 22 degrees.
		float halfArc = -((total - 1) / 2f) * FAN_SPC;
		int index = 0;
		while (cards.hasNext()) {
			WrapperNode node = (WrapperNode) cards.next();
			// Each node's draw depth follows its place in the list.
			reorderChild(node, index);
			float value = index * FAN_SPC + halfArc;
			node.setAnchorPoint(0.5f, 0);
			node.setScale(0.75F);
			// A negative angle shifts the node left of the middle and a positive one shifts it
			// right, two units per step from the middle. For example, with 4 cards, index 3 gives
			// x = width/2 + (3 - 2) * 2 = width/2 + 2.
			if (value > 0) {
				CGPoint p = CGPoint.ccp(bufferSize.width / 2f
						+ (index - (total / 2f)) * 2, 0);
				node.setPosition(p);
			} else if (value < 0) {
				CGPoint p = CGPoint.ccp(bufferSize.width / 2f
						- ((total / 2f - index)) * 2, 0);
				node.setPosition(p);
			} else {
				node.setPosition(CGPoint.ccp(bufferSize.width / 2f, 0));
			}
			node.setRotation(FAN_SPC * index + halfArc);
			index++;
		}
	}
}
