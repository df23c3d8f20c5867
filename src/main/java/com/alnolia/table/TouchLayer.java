/*
 * Abstract sprite that, on creation, registers with the shared touch dispatcher at priority 0 with
 * touch swallowing on. It answers true to every touch, so touches it claims go no further. Cleanup
 * unregisters it and then calls releaseResources.
 */
package com.alnolia.table;

import android.view.MotionEvent;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.protocols.CCTouchDelegateProtocol;

/**
 * Node that registers itself for touches on creation and swallows them.
 */
public abstract class TouchLayer extends SyncNode implements CCTouchDelegateProtocol {

	public TouchLayer(String label) {
		super(label);
		CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, 0, true);
		// These hooks run inside this constructor, before any subclass field initialisers, so
		// overrides must not rely on those fields.
		initLayout();
		initData();
	}

	@Override
	public void cleanup() {
		super.cleanup();
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		releaseResources();
	}

	public abstract void releaseResources();

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		return true;
	}

	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {
		return true;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		return true;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		return true;
	}

	protected void initLayout() {
	}

	protected void initData() {
	}
}
