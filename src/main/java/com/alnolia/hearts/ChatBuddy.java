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
	 * Extends BuddyInfo with a second status string and change listeners.
	 */
	public ChatBuddy(String name, String openId, String jid, String imageUrl, Gender gender) {
		super(name,openId, jid, imageUrl,gender);
	    
	}

	private String status2;
	
	private Vector listeners = new Vector();
	
	/**
	 * Duplicate listeners are ignored, so one callback is notified once per change.
	 */
	public void addListener(Callback callback) {
		if(listeners == null) return;
		if(!listeners.contains(callback)){
			listeners.add(callback);
		}
	}
	
	public String getStatus2() {
		return status2;
	}

	/**
	 * Listeners are notified even when the value does not change.
	 */
	public void setStatus(String status2) {
		this.status2 = status2;
		notifyListeners();
	}

	private void notifyListeners(){
		for(Iterator iterator = listeners.iterator();iterator.hasNext();)
			((Callback) iterator.next()).execute();
	}
	
}
