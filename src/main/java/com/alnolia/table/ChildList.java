package com.alnolia.table;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Vector;

/**
 * Node that keeps its own ordered list of the child nodes added through it.
 */
public class ChildList extends SyncNode {
	
	/**
	 * Kept apart from the engine's own child list. Only the node methods below update both, so
	 * nodes added with addChild directly are not tracked here.
	 */
	private Vector children;

	public ChildList(String label) {
		super(label);
		children = new Vector();
	}
	
	public Iterator childIterator() {
		return children.iterator();
	}

	public ListIterator reverseChildIterator() {
		// Starts past the last element, so previous() walks the list from the end.
		return children.listIterator(children.size());
	}

	public int childCount() {
		return children.size();
	}

	public void addNode(SyncNode card, int index) {
		children.add(card);
		addChild(card, index);
	}

	public void addNode(SyncNode card) {
		children.add(card);
		addChild(card);
	}

	public void removeNode(SyncNode card) {
		children.remove(card);
		removeChild(card, true);
	}

	/**
	 * Sorts the tracked children with the given comparator.
	 * 
	 * @param comparator
	 * 
	 * @see java.util.Collections#sort(java.util.List, java.util.Comparator)
	 */
	protected void sortChildren(Comparator comparator) {
		// Reorders only this list. The drawing order changes only when a caller such as
		// layoutCards reorders the children.
		Collections.sort(children, comparator);
	}
}
