/*
 * Draws a player's cards as a fan and lets touches choose which of them are selected on the
 * HeartsTable. Each touch is posted as a HandTouchTask that adds or removes a selected card.
 * layoutCards then raises selected cards by a quarter of their height and tints the rest white or
 * grey. While the panel is active, onSelectionChanged disables cards outside the table's sorted
 * hand, and a HandRefreshListener relays out the fan whenever the table's selection is cleared.
 * The table is reached through getSource, so every lookup goes through getTable.
 */
package com.alnolia.hearts.dialog;

import android.os.Handler;
import android.view.MotionEvent;

import com.alnolia.hearts.game.HeartsTable;
import com.alnolia.card.Card;
import com.alnolia.card.Hand;
import com.alnolia.table.CardFan;
import com.alnolia.table.SyncNode;
import com.alnolia.table.WrapperNode;

import java.util.Iterator;
import java.util.Vector;

public class HandLayer extends CardFan implements org.cocos2d.protocols.CCTouchDelegateProtocol
{
	/**
	 * Comparator reapplied after every add and remove so the children stay in card order.
	 */
	private CardOrderComparator table;
	private Handler touchHandler;
	/**
	 * While true, cards outside the sorted hand are disabled and cannot be picked.
	 */
	private boolean active; // hand panel active
	public HandLayer(HeartsTable aTable, String aName) {
		super(aTable, aName);
		// Registered at priority 0 with the shared dispatcher; cleanup removes it again so the
		// dispatcher stops calling a discarded layer.
		org.cocos2d.events.CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
		table = new CardOrderComparator();
		touchHandler = new Handler();

		active = false; // highlight all
		// register for table changes
		bindTable(aTable);
	}

	public HeartsTable getTable() {
		Hand h = getSource();
		// With assertions off, a source that is not a HeartsTable simply gives null, and callers
		// skip their work.
		assert (h != null && h instanceof HeartsTable);
		return (h != null && h instanceof HeartsTable) ? (HeartsTable)h : null;
	}

	@Override
	public void cleanup()
	{
		super.cleanup();
		org.cocos2d.events.CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
	}

	@Override
	public void onSelectionChanged(boolean anIsSelected) {
		boolean change = false;
		active = anIsSelected;
		if (getTable() == null) return;

		// highlight proper nodes
		Iterator<WrapperNode> iter = childIterator();
		if (active) {
			// find spare card (if any)
			Card spare = getTable() != null && getTable().selectionIterator().hasNext() ? (Card) getTable().selectionIterator().next() : null;
			// dim all others
			while (iter.hasNext()) {
				WrapperNode node = iter.next();
				// if node is not part of hand, dim it
				boolean isInHand = false;
				Iterator<Card> handIter = getTable().sortedHandIterator();
				while (handIter.hasNext()) {
					Card c = handIter.next();
					if (node.getTarget().equals(c)) {
						isInHand = true;
						break;
					}
				}
				// Nothing in this branch re-enables a node; only the inactive branch does.
				if (!isInHand) {
					node.setEnabled(false);
					change = true;
				}

				// add or remove the spare card depending on its highlight state
				if (spare != null && node.getTarget().equals(spare)) {
					// The first selected card stays selected only while its node is still enabled.
					if (node.isEnabled()) {
						getTable().addToSelection(spare);
					} else {
						getTable().removeFromSelection(spare);
					}
				}
			}
		} else {
			// now highlight all
			while (iter.hasNext()) {
				WrapperNode node = iter.next();
				if (!node.isEnabled()) {
					node.setEnabled(true);
					change = true;
				}
			}
		}

		// layout cards if required
		if (change) {
			this.layoutCards();
		}
	}

	// ----- touch delegate ------
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		boolean retValue = false;
		HeartsTable myTable = getTable();
		if (myTable != null && myTable.isActive())
		{
			retValue = false;
			// Returning false leaves the touch to other delegates; the hit testing happens later
			// in the posted task.
			touchHandler.post(new HandTouchTask(this, event, myTable));
		}
		return retValue;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) { return false; }

	@Override
	public boolean ccTouchesEnded(MotionEvent event) { return false; }

	@Override
	public boolean ccTouchesCancelled(MotionEvent event) { return false; }

	// ---- layout cards
	@Override
	protected void layoutCards() {
		int handSize = childCount();
		Iterator<WrapperNode> iter = childIterator();
		org.cocos2d.types.CGSize size = getBoundingBox().size;
		float x = size.width/2;
		float dx = -1;
		float y;
		int z = 1;

		int d2 = handSize/2;

		for ( ;iter.hasNext(); ) {
			WrapperNode node = iter.next();
			reorderChild(node,z++);
			node.setAnchorPoint(0.5f, 0);
			y = getPosition().y;
			// Spacing is fixed on the first node: the card width, narrowed to layer width divided
			// by child count if that is smaller. With a 480-wide layer, 13 cards and 50-wide
			// nodes, dx is about 36.9 and x starts at 240 - 6 × 36.9 ≈ 18.5, since half the count
			// rounds down to 6.
			if (dx == -1) {
				dx = node.getBoundingBox().size.width;
				float dx2 = size.width/handSize;
				if (dx2 < dx) dx = dx2;
				x = x - (d2*dx);
			}
			node.setPosition(x, y);

			// Selected cards are raised; the others rest at the layer's y and are tinted
			// instantly, as the tint lasts 0 seconds.
			if (isInHand(node.getTarget())) {
				// raise node to top
				node.setPosition(raisedPosition(node));

			} else {
				// place node in base
				node.setPosition(restingPosition(node));
				// tint node based on its highlight state
				if (node.isEnabled()) {
					node.runAction(org.cocos2d.actions.interval.CCTintTo.action(0, org.cocos2d.types.ccColor3B.ccWHITE));
				} else {
					node.runAction(org.cocos2d.actions.interval.CCTintTo.action(0, org.cocos2d.types.ccColor3B.ccGRAY));
				}
			}
			x = x + dx;
		}

	}

	/**
	 * Lifts a node by a quarter of its height above the layer's y, keeping its x.
	 */
	private org.cocos2d.types.CGPoint raisedPosition(WrapperNode node) {
		float x = node.getPosition().x;
		float y = this.getPosition().y + node.getBoundingBox().size.height/4;
		return org.cocos2d.types.CGPoint.make(x, y);
	}

	private org.cocos2d.types.CGPoint restingPosition(WrapperNode node) {
		float x = node.getPosition().x;
		float y = this.getPosition().y;
		return org.cocos2d.types.CGPoint.make(x, y);
	}

	@Override
	public void addNode(SyncNode aNode) {
		super.addNode(aNode);
		sortChildren(table);
		if (aNode instanceof WrapperNode) {
			WrapperNode node = (WrapperNode)aNode;
			// Only while active does a new node's enabled state follow hand membership; otherwise
			// it is left unchanged.
			if (active) {
				// highlight only cards in the hand
				HeartsTable t = getTable();
				boolean show = false;
				if (t != null) {
					Iterator<Card> iter = t.sortedHandIterator();
					while (iter.hasNext()) {
						Card c = iter.next();
						if (c.equals(node.getTarget())) {
							show = true;
							break;
						}
					}
					aNode.setEnabled(show);
				}
			}
		}
	}
	@Override
	public void removeNode(SyncNode aNode) {
		super.removeNode(aNode);
		sortChildren(table);
	}

	/**
	 * Only the nodes of selected cards are tested, so a touch on an unselected card gives null;
	 * the first match in selection order wins.
	 */
	protected WrapperNode cardAt(org.cocos2d.types.CGPoint aPoint) {
		WrapperNode retValue = null;
		WrapperNode node = null;
		Iterator<SyncNode> iter = cardNodes();
		while (iter.hasNext()) {
			SyncNode cardNode = iter.next();
			if (org.cocos2d.types.CGRect.containsPoint(cardNode.getBoundingBox(), aPoint)) {
				node = cardNode instanceof WrapperNode ? (WrapperNode)cardNode : null;
				break;
			}
		}
		retValue = node;
		return retValue;
	}

	/**
	 * Builds a fresh list on each call, in selection order, skipping selected cards that have no
	 * node here.
	 */
	protected Iterator cardNodes() {
		Vector<WrapperNode> arrayList = new Vector<WrapperNode>();
		HeartsTable t = getTable();
		if (t != null) {
			Iterator<Card> iter = t.selectionIterator();
			while (iter.hasNext()) {
				Card c = iter.next();
				WrapperNode node = cardFor(c);
				if (node != null) {
					arrayList.add(node);
				}
			}
		}
		return arrayList.iterator();
	}

	protected WrapperNode cardFor(Card aCard) {
		assert(aCard != null);
		if (aCard != null) {
			Iterator<SyncNode> iter = childIterator();
			while (iter.hasNext()) {
				SyncNode node = iter.next();
				if (node instanceof WrapperNode) {
					WrapperNode wrapper = (WrapperNode)node;
					if (aCard.equals(wrapper.getTarget())) {
						return wrapper;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Room remains while the selection is smaller than the trick size: a trick size of 3 with 2
	 * selected leaves 1 spare, with 3 selected none.
	 */
	protected boolean hasSpareCards() {
		// check for spare cards
		boolean retValue = false;
		HeartsTable t = getTable();
		if (t != null) {
			int handSize = t.getSelectionSize();
			int trickSize = t.getTrickSize();
			int spareSize = trickSize - handSize;
			if (spareSize > 0) {
				retValue = true;
			}
		}
		return retValue;
	}

	/**
	 * Here being in the hand means being present in the table's selection, compared with equals.
	 */
	protected boolean isInHand(Card aCard) {
		assert (aCard != null);
		boolean retValue = false;
		HeartsTable t = getTable();
		if (aCard != null && t != null) {
			Iterator<Card> iter = t.selectionIterator();
			while (iter.hasNext()) {
				Card c = iter.next();
				if (aCard.equals(c)) {
					retValue = true;
					break;
				}
			}
		}
		return retValue;
	}

	protected org.cocos2d.types.CGPoint convertTouch(MotionEvent anEvent) {
		// Screen y grows downward, so convertToGL flips it before the parent's origin is
		// subtracted to give coordinates relative to the parent's frame.
		org.cocos2d.types.CGPoint ccPoint = org.cocos2d.types.CGPoint.ccp(anEvent.getX(), anEvent.getY());
		org.cocos2d.types.CGPoint glPoint = org.cocos2d.nodes.CCDirector.sharedDirector().convertToGL(ccPoint);
		org.cocos2d.nodes.CCNode parent = getParent();
		if (parent != null) {
			org.cocos2d.types.CGRect frame = parent.getBoundingBox();
			glPoint = org.cocos2d.types.CGPoint.make(glPoint.x - frame.origin.x, glPoint.y - frame.origin.y);
		}
		return glPoint;
	}

	protected void bindTable(HeartsTable aTable) {
		final HeartsTable t = aTable;
		if (t != null) {
			t.addSelectionClearListener(new HandRefreshListener(this));
		}
	}

}
