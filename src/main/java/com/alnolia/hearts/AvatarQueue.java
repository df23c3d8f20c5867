/*
 * Keeps one shared queue of buddies whose avatar images still need loading, and works through it
 * one stored image at a time. getInstance creates the singleton and its list together. On first
 * use load fills the list with the given buddies; on later calls it drops the entry matching myid
 * instead. fetchAvatars then walks the queue: each buddy whose image is found in storage gets it
 * and leaves the queue. The first missing image makes the app request it and ends the pass, so a
 * later load call carries on from there, while reset clears both static fields so the next
 * getInstance starts over.
 */
package com.alnolia.hearts;

import android.content.Context;
import android.graphics.Bitmap;

import com.alnolia.util.GameLog;
import com.alnolia.util.ImageStorage;

import java.util.ArrayList;
import java.util.Iterator;

public class AvatarQueue {
	
	private static AvatarQueue INSTANCE = null;
	
	/**
	 * Holds the BuddyInfo entries still waiting for an image; it is static and is only created
	 * alongside INSTANCE.
	 */
	private static ArrayList items;
	
	/**
	 * Set only when load is called on an empty queue, then reused by fetchAvatars for storage
	 * reads and for the cast to MainApp.
	 */
	private static Context context;
	
	public static AvatarQueue getInstance(){
		
		if(INSTANCE ==null){
			INSTANCE = new AvatarQueue();
			items = new ArrayList();
		}
		return INSTANCE;
	}
	
	public void load(Context context,ArrayList list,String myid){
		
		// A non-empty queue means a pass is already under way, so the new list is ignored and the
		// stored context is not replaced.
		if(items != null && items.size() > 0){
			if(myid != null)
				removeFriend(myid);
			fetchAvatars();
		}else {
			AvatarQueue.context = context;
			addAll(list);
			fetchAvatars();
		}
	}
	
	private void fetchAvatars(){
		// Matches are collected and removed after the loop, because removing from items while its
		// iterator runs would throw ConcurrentModificationException.
		ArrayList eraseItems = new ArrayList();
		
		for (Iterator<BuddyInfo> iterator = items.iterator(); iterator.hasNext();) {
			BuddyInfo friend = iterator.next();
			// Buddies with a null or blank hash are neither loaded nor removed, so they stay in
			// the queue.
			if (friend.getAvatarHash() != null && friend.getAvatarHash().trim().length() > 0) {
				String avatarName = friend.getAvatarName();
				// The stored file name is the buddy's avatar hash plus ".png".
				String newAvatarName = friend.getAvatarHash() + ".png";
				
				// If the buddy already carries this file name its image is current, so it is only
				// dequeued.
				if (!(avatarName != null && avatarName.equals(newAvatarName))) {
					Bitmap image = ImageStorage.loadBitmap(context,
							newAvatarName);
					if (image == null) {
						// Not stored yet: ask the app for it and stop here
						((MainApp) context).requestAvatar(
								friend.getSourceId(), newAvatarName, null);
						// Example: with queue [A, B, C] where B's image is not stored, A is
						// dequeued, B triggers one request, and C waits for a later pass.
						break;
					} else {
						friend.setAvatar(image);
						friend.setAvatarName(newAvatarName);
						eraseItems.add(friend);
					}
				} else
					eraseItems.add(friend);
			}
		}
		
		for(Iterator<BuddyInfo> iterator = eraseItems.iterator();iterator.hasNext();){
			BuddyInfo friend = iterator.next();
			items.remove(friend);
		}
	} 
	
	private void addAll(ArrayList list){
		
		for (Iterator<BuddyInfo> iterator = list.iterator(); iterator.hasNext();) {
			BuddyInfo buddyInfo = iterator.next();
			items.add(buddyInfo);
		}
	}
	
	private void removeFriend(String myid){
		
		for (Iterator iterator = items.iterator(); iterator.hasNext();) {
			BuddyInfo friend = (BuddyInfo) iterator.next();
			if(friend.getSourceId() != null && friend.getSourceId().equals(myid)){
				GameLog.logInfo("avtar", "removing frnd from avtar list " + friend.getName());
				// Breaking right after remove keeps the iterator from advancing over the changed
				// list; only the first match is removed.
				items.remove(friend);
				break;
			}
		}
			 
	}

	public void reset() {
		// After reset, callers must go through getInstance again before load, because items is
		// null until a new instance is made.
		INSTANCE = null;
		items = null;
	}
}
