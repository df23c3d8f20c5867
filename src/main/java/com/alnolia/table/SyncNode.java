package com.alnolia.table;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

/**
 * Sprite whose child list changes and drawing are guarded by one lock.
 */
public class SyncNode extends CCSprite {

	/**
	 * One lock guards every child-list change and visit(), so the children are not changed while
	 * this node is being drawn.
	 */
	private Object lock;
	/**
	 * Only stored here; none of the code shown reads it except isEnabled().
	 */
	private boolean enabled;

	public SyncNode(String label) {
		super(label);
		lock = new Object();
		enabled = true;
	}

	/**
	 * @return the enabled flag
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * @param enabled
	 *            the enabled flag to set
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.cocos2d.nodes.CCSprite#addChild(CCNode, int, int)
	 */
	@Override
	public CCNode addChild(CCNode treeNode, int depth, int level) {
		synchronized (lock) {
			return super.addChild(treeNode, depth, level);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.cocos2d.nodes.CCSprite#removeChild(CCNode, boolean)
	 */
	@Override
	public void removeChild(CCNode node, boolean cleanup) {
		synchronized (lock) {
			super.removeChild(node, cleanup);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.cocos2d.nodes.CCSprite#removeAllChildren(boolean)
	 */
	@Override
	public void removeAllChildren(boolean cleanup) {
		synchronized (lock) {
			super.removeAllChildren(cleanup);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.cocos2d.nodes.CCSprite#reorderChild(CCNode, int)
	 */
	@Override
	public void reorderChild(CCNode child, int depth) {
		synchronized (lock) {
			super.reorderChild(child, depth);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.cocos2d.nodes.CCSprite#visit(javax.microedition.khronos.opengles.GL10)
	 */
	@Override
	public void visit(GL10 gl) {
		// Drawing holds the same lock, so child changes from another thread wait until this visit
		// ends.
		synchronized (lock) {
			super.visit(gl);
		}
	}

}
