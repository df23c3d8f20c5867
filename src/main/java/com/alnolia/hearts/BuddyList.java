/*
 * Maintains all buddies in one ordered list, plus a visible subset used for display filtering.
 * Insertion keeps buddies with a Jid ahead of those without, each group ordered by name ignoring
 * case. The new buddy is also placed into the visible list at the matching relative position.
 * filter rebuilds the visible list by name substring, and resetVisible restores it to the full
 * list; lookups go by Jid or by source id.
 */
package com.alnolia.hearts;

import java.util.ArrayList;
import java.util.Iterator;

import talk.xmpp.Jid;

/**
 * Buddy list manager.
 * 
 */

public class BuddyList {

	// unfiltered list of buddies
	private ArrayList buddies = new ArrayList();

	// a filtered list
	private ArrayList visibleBuddies = new ArrayList();;

	private void addBuddy(BuddyInfo info) {
		buddies.add(info);
		visibleBuddies.add(info);
	}

	/**
	 * In the visible list the buddy goes before the first visible buddy that follows it in buddies.
	 */
	private void insertBuddy(int index, BuddyInfo info) {
		buddies.add(index, info);
		int visibleIndex = 0;
		// Skips visible buddies that sit before index in buddies. Example: buddies [A,B,C] and
		// visible [A,C], inserting X at 2 gives buddies [A,B,X,C]; A is at 0, which is below 2,
		// and C is now at 3, so X goes to visible position 1.
		while (visibleIndex < visibleBuddies.size() && buddies.indexOf(visibleBuddies.get(visibleIndex)) < index) {
			visibleIndex++;
		}
		visibleBuddies.add(visibleIndex, info);
	}

	private int compareByName(BuddyInfo a, BuddyInfo b) {
		return a.getName().compareToIgnoreCase(b.getName());
	}

	public void insertSorted(BuddyInfo info) {
		// Example: adding Bob with a Jid to [Amy(Jid), Carl(Jid), Dan(no Jid)] passes Amy, stops
		// at Carl and inserts at 1. A buddy without a Jid passes every Jid buddy and lands before
		// the first non-Jid buddy with a larger name. On equal names the comparison is not below
		// zero, so the new buddy goes after the existing one.
		int pos = 0;
		if (buddies.size() != 0) {
			for (Iterator it = buddies.iterator(); it.hasNext();) {
				BuddyInfo b1 = info;
				BuddyInfo b2 = (BuddyInfo) it.next();
				if (b1.hasJid()) {
					// Buddies with a Jid come first, sorted by name
					if (!b2.hasJid() || compareByName(b1, b2) < 0) {
						// Insert point found
						insertBuddy(pos, b1);
						return;
					}
				} else if (compareByName(b1, b2) < 0 && !b2.hasJid()) {
					// Sorted by name among buddies without a Jid
					insertBuddy(pos, b1);
					return;
				}
				pos++;
			}
			// Insert point not found, insert at the end
			addBuddy(info);
		} else {
			addBuddy(info);
		}
	}

	public boolean updateOrAdd(BuddyInfo newBuddy) {

		boolean notUpdated = true;

		// Search for existing buddy
		for (Iterator it = buddies.iterator(); it.hasNext();) {
			BuddyInfo buddy = (BuddyInfo) it.next();
			// Matching is by source id, which must be non-null on stored buddies; an existing
			// buddy only gets its avatar hash refreshed, and other fields of newBuddy are dropped.
			if (buddy.getSourceId().equals(newBuddy.getSourceId())) {
				// Update
				buddy.setAvatarHash(newBuddy.getAvatarHash());
				notUpdated = false;
				break;
			}
		}
		// Not found, add
		if (notUpdated) {
			insertSorted(newBuddy);
		}
		// True when the buddy was new and inserted, false when an existing one was updated.
		return notUpdated;
	}

	public void filter(String filter) {
		// The list is cleared first, and an empty filter then refills it with every buddy through
		// resetVisible; filter must not be null.
		visibleBuddies.clear();
		filter = filter.toLowerCase();

		if (filter.trim().length() == 0) {
			resetVisible();
		} else {
			for (Iterator it = buddies.iterator(); it.hasNext();) {
				BuddyInfo info = (BuddyInfo) it.next();
				// Example: filter "An" becomes "an" and matches the names "Dana" and "ANNA".
				if (info.getName().toLowerCase().indexOf(filter) >= 0) {
					visibleBuddies.add(info);
				}
			}
		}
	}

	public void clear() {
		buddies.clear();
		visibleBuddies.clear();
	}

	/**
	 * Returns the live list, so callers see later filter changes without asking again.
	 */
	public ArrayList getVisibleBuddies() {
		return visibleBuddies;
	}

	public BuddyInfo findByJid(Jid jid) {
		if (!(jid != null)) {
			// With assertions enabled a null jid throws AssertionError; otherwise the method falls
			// through and returns null.
			assert (jid != null);
		} else if (jid != null) {
			for (Iterator it = buddies.iterator(); it.hasNext();) {
				BuddyInfo buddy = (BuddyInfo) it.next();
				if (buddy.getJid() != null && buddy.getJid().matches(jid)) {
					return buddy;
				}
			}
		}
		return null;
	}
	
	public BuddyInfo findByName(String name) {
		BuddyInfo buddy = null;
		for (Iterator it = buddies.iterator(); it.hasNext();) {
			buddy = (BuddyInfo) it.next();
			// Compares the source id, not the display name.
			if (buddy.getSourceId() != null && buddy.getSourceId().equals(name)) {
				return buddy;
			}
		}
		return null;
	}

	public void resetVisible() {
		visibleBuddies.clear();
		for (Iterator it = buddies.iterator(); it.hasNext();) {
			BuddyInfo info = (BuddyInfo) it.next();
			visibleBuddies.add(info);
		}
	}

	public void markAllOffline() {
		for (Iterator it = buddies.iterator(); it.hasNext();) {
			BuddyInfo info = (BuddyInfo) it.next();
			info.setOnline(false);
		}
	}

}
