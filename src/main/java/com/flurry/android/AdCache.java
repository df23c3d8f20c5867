/*
 * Keeps ad units in lists keyed by the string form of each unit's ad space and hands them out by
 * that key. Every method synchronizes on the cache, so adds and takes from several threads never
 * interleave. The take methods remove what they return. Expired units are skipped but stay in
 * their lists.
 */
package com.flurry.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds AdUnits grouped by the string form of their ad space key.
 * 
 */
final class AdCache {

    private Map unitsByAdSpace = new HashMap();

    final synchronized void addUnits(List units) {
	for (Iterator i = units.iterator(); i.hasNext();) {
	    AdUnit ad = (AdUnit) i.next();
	    // Callers of the lookup methods must pass this same string form.
	    String key = ad.getAdSpace().toString();
	    List storedAds = (List) unitsByAdSpace.get(key);
	    if (storedAds == null) {
		storedAds = new ArrayList();
	    }
	    storedAds.add(ad);
	    // Needed when the list is new; for an existing list it stores the same list again.
	    unitsByAdSpace.put(key, storedAds);
	}
    }

    /**
     * Removes and returns the first unit that has not expired and has frames; null if none.
     */
    final synchronized AdUnit takeUnit(String adSpace) {
	List list = (List) unitsByAdSpace.get(adSpace);
	if (list == null) {
	    return null;
	}

	for (Iterator i = list.iterator(); i.hasNext();) {
	    AdUnit ad = (AdUnit) i.next();

	    if (AdExpiry.notExpired(ad.getExpiration().longValue()) && ad.getAdFrames().size() > 0) {
		i.remove();

		return ad;
	    }
	}

	return null;
    }

    /**
     * Removes and returns up to limit units that are unexpired, have combinable set to 1 and have
     * frames, in stored order. With limit 2 and three such units, the first two are returned and
     * the third stays. The list is empty for an unknown key or a limit of zero or less.
     */
    final synchronized List takeCombinableUnits(String adSpace, int limit) {
	List units = new ArrayList();
	List storedAds = (List) unitsByAdSpace.get(adSpace);
	if (storedAds == null) {
	    return units;
	}

	for (Iterator i = storedAds.iterator(); i.hasNext()
		&& units.size() < limit;) {
	    AdUnit ad = (AdUnit) i.next();
	    if (AdExpiry.notExpired(ad.getExpiration().longValue())
		    && ad.getCombinable().intValue() == 1 && ad.getAdFrames().size() > 0) {
		units.add(ad);
		i.remove();
	    }
	}
	return units;
    }

    /**
     * True if any stored unit has not expired; nothing is removed.
     */
    final synchronized boolean hasUnit(String adSpace) {
	List list = (List) unitsByAdSpace.get(adSpace);
	if (list != null && !list.isEmpty()) {
	    Iterator it = list.iterator();
	    while (it.hasNext()) {
		AdUnit currentAd = (AdUnit) it.next();
		// Frames are not checked here, so this can be true while takeUnit returns null.
		if (AdExpiry.notExpired(currentAd.getExpiration().longValue()))
		    return true;
	    }
	}
	return false;
    }
}
