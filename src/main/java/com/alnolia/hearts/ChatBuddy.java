/*
 * A buddy that also carries a coin amount as text; setting it runs every registered Callback in
 * registration order on the calling thread.
 */
package com.alnolia.hearts;

import java.util.Iterator;
import java.util.Vector;

import talk.game.Gender;

/**
 * Player buddy
 *
 */

public class ChatBuddy extends BuddyInfo {

	/**
	 * Extends BuddyInfo with a coin balance and change listeners.
	 */
	public ChatBuddy(String name, String sourceId, String jid, String avatarHash, Gender gender) {
		super(name,sourceId, jid, avatarHash,gender);
	    
	}

	private String coins;
	
	private Vector listeners = new Vector();
	
	public void addListener(Callback callback) {
		if(listeners == null) return;
		// A callback already registered is not added again, so it runs once per change.
		if(!listeners.contains(callback)){
			listeners.add(callback);
		}
	}
	
	public String getCoins() {
		return coins;
	}

	public void setCoins(String coins) {
		this.coins = coins;
		// Listeners run even when the new value equals the old one.
		notifyListeners();
	}

	private void notifyListeners(){
		for(Iterator iterator = listeners.iterator();iterator.hasNext();)
			((Callback) iterator.next()).execute();
	}
	
}
