/*
 * A cocos2d layer that relays button taps in the game view to registered callbacks and returns
 * true from each touch callback. Each registration method adds a callback to one of seven Vectors,
 * skipping nulls and duplicates. Each tap method posts a small Runnable to a Handler, and that
 * Runnable calls back into the matching notify method, so listeners run on a later Handler turn
 * and never inside the tapping call. A shared lock makes drawing in visit exclusive with the
 * child-changing overrides. destroy stops scheduled work and actions, then empties every listener
 * list.
 */
package com.alnolia.hearts.gameview;

import android.os.Handler;
import android.view.MotionEvent;

import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

import com.alnolia.table.SyncNode;

public class GameTouchLayer extends org.cocos2d.layers.CCLayer {

	private Vector touchBeganListeners = new Vector();
	private Vector touchMovedListeners = new Vector();
	private Vector touchEndedListeners = new Vector();
	private Vector passButtonListeners = new Vector();
	private Vector playCardButtonListeners = new Vector();
	private Vector chatButtonListeners = new Vector();
	private Vector gameStatsButtonListeners = new Vector();
	/**
	 * A Handler built with no Looper argument binds to the Looper of the thread that constructs
	 * the layer, and all tap tasks run there; that thread must have a Looper.
	 */
	private Handler handler = new Handler();

	
	/**
	 * visit holds this lock while drawing, and addChild, removeChild, reorderChild and
	 * removeAllChildren hold it while editing, so a draw never overlaps a change made through
	 * these overrides.
	 */
	private Object lock = new Object();
	public GameTouchLayer() {
		super();
		// Enables the ccTouches callbacks below.
		setIsTouchEnabled(true);
	}
	
	/**
	 * Tap tasks already posted to the Handler still run after this, but they find empty lists and
	 * notify no one.
	 */
	public void destroy() {
		this.unscheduleAllSelectors();
		this.stopAllActions();
		this.clearAllListeners();
	}
	
	public void setBackground() {
		org.cocos2d.types.CGSize size = org.cocos2d.nodes.CCDirector.sharedDirector().winSize();
		SyncNode gameLayerBackground = new SyncNode(GameImages.background);
		// Scales each axis on its own so the background fills the window, e.g. a 480x320 image in
		// an 800x480 window gets xScale 1.667 and yScale 1.5.
		float xScale = size.width/gameLayerBackground.getBoundingBox().size.width;
		float yScale = size.height/gameLayerBackground.getBoundingBox().size.height;
		gameLayerBackground.setScaleX(xScale);
		gameLayerBackground.setScaleY(yScale);
		if(gameLayerBackground != null) {
			gameLayerBackground.setPosition(org.cocos2d.types.CGPoint.ccp(size.width/2,size.height/2));
			super.addChild(gameLayerBackground);
		}
	}
	
	/**
	 * Same pattern as the add and on methods below: the assert fires only when assertions are
	 * enabled, otherwise a null is ignored, and a listener is stored at most once, so registering
	 * it twice still notifies it once.
	 */
	public void onTouchBeganListener(TouchBeganListener marker) {
		assert(marker != null);
		if(marker != null) {
			if(!touchBeganListeners.contains(marker)) {
				touchBeganListeners.add(marker);
			}
		}
	}
	
	public void onTouchMovedListener(TouchMovedListener marker) {
		assert(marker != null);
		if(marker != null) {
			if(!touchMovedListeners.contains(marker)) {
				touchMovedListeners.add(marker);
			}
		}
	}
	
	public void onTouchEndedListener(TouchEndedListener marker) {
		assert(marker != null);
		if(marker != null) {
			if(!touchEndedListeners.contains(marker)) {
				touchEndedListeners.add(marker);
			}
		}
	}
	
	public void addPassButtonTouchListener(ObjectCallback callback) {
		assert(callback != null);
		if(callback != null) {
			if(!passButtonListeners.contains(callback)) {
				passButtonListeners.add(callback);
			}
		}
	}
	
	public void addChatButtonTouchListener(ValueCallback callback) {
		assert(callback != null);
		if(callback != null) {
			if(!chatButtonListeners.contains(callback)) {
				chatButtonListeners.add(callback);
			}
		}
	}
	
	public void addGameStatsButtonTouchListener(ValueCallback callback) {
		assert(callback != null);
		if(callback != null) {
			if(!gameStatsButtonListeners.contains(callback)) {
				gameStatsButtonListeners.add(callback);
			}
		}
	}
	
	public void addPlayCardButtonTouchListener(Listener listener) {
		assert(listener != null);
		if(listener != null) {
			if(!playCardButtonListeners.contains(listener)) {
				playCardButtonListeners.add(listener);
			}
		}
	}
	
	public void clearPassButtonTouchedListeners() {
		passButtonListeners.clear();
	}
	
	public void clearPlayCardButtonTouchListener() {
		playCardButtonListeners.clear();
	}
	
	public void clearChatButtonListener() {
		chatButtonListeners.clear();
	}
	
	public void clearGameStatsButtonListener() {
		gameStatsButtonListeners.clear();
	}
	
	//notify listeners on the handler's thread
	public final void passButtonTapped(Object object) {
		// The task runs on a later Handler turn, even when the caller is already on the Handler's
		// thread.
		handler.post(new PassButtonTapTask(this, object));
	}
	
	//notify listeners on the handler's thread
	public final void chatButtonTapped(Object object) {
		handler.post(new ChatButtonTapTask(this, object));
	}
	
	//notify listeners on the handler's thread
	public final void gameStatsButtonTapped(Object object) {
		handler.post(new GameStatsButtonTapTask(this, object));
	}
	
	//notify listeners on the handler's thread
	public void playMoveButtonTapped(Object object) {
		// Posts a task that calls onComplete on each play-card listener.
		handler.post(new PlayMoveButtonTapTask(this));
	}
		
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// These touch callbacks only mark the event as handled; they do not read the touch
		// listener lists.
		return true;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		return true;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		return true;
	}
	
	@Override
	public void visit(GL10 g) {
		// Holds the lock for the whole draw of this layer and its children.
		synchronized (lock) {
			super.visit(g);		
		}
	}
	
	@Override
	public org.cocos2d.nodes.CCNode addChild(org.cocos2d.nodes.CCNode node, int zOrder, int tag) {
		synchronized (lock) {
			return super.addChild(node, zOrder, tag);
		}
	}
	
	@Override
	public void removeChild(org.cocos2d.nodes.CCNode node, boolean cleanup) {
		synchronized (lock) {
			super.removeChild(node, cleanup);
		}
	}
	
	@Override
	public void reorderChild(org.cocos2d.nodes.CCNode node, int zOrder) {
		synchronized (lock) {
			super.reorderChild(node, zOrder);
		}
	}
	
	@Override
	public void removeAllChildren(boolean cleanup) {
		synchronized (lock) {
			super.removeAllChildren(cleanup);
		}
	}
	
	/**
	 * Empties all seven lists; destroy calls this last.
	 */
	protected void clearAllListeners() {
		touchBeganListeners.clear();
		touchMovedListeners.clear();
		touchEndedListeners.clear();
		clearPlayCardButtonTouchListener();
		clearPassButtonTouchedListeners();
		clearChatButtonListener();
		clearGameStatsButtonListener();
	}
	
	/**
	 * Iterates a copy, as the pass callback removes the button and clears these listeners.
	 */
	protected void notifyPassButtonListeners(Object object) {
		for(ObjectCallback passButtonListener : (Vector<ObjectCallback>) passButtonListeners.clone()) {
			passButtonListener.accept(object);
		}
	}
	
	protected void notifyChatButtonListeners(Object object) {
		// Callbacks must not add or remove chat listeners, because this loop walks the live Vector
		// and its iterator fails fast on any change.
		for(ValueCallback chatButtonListener : (Vector<ValueCallback>) chatButtonListeners) {
			chatButtonListener.accept(object);
		}
	}
	
	protected void notifyGameStatsButtonListeners(Object object) {
		for(ValueCallback statsButtonListener : (Vector<ValueCallback>) gameStatsButtonListeners) {
			statsButtonListener.accept(object);
		}
	}
	
	/**
	 * onComplete is called in the order the listeners were registered.
	 */
	protected void notifyPlayCardButtonListeners() {
		for(Listener buttonListener : (Vector<Listener>) playCardButtonListeners) {
			buttonListener.onComplete();
		}
	}
}
