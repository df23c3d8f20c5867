// Stand-in for cocos2d-android's org.cocos2d.actions.base.CCAction (a plain replacement of the engine):
// something a node runs over the director's ticks until it is done.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public abstract class CCAction {
	protected CCNode target;

	public void start(CCNode aTarget) {
		target = aTarget;
	}

	public void stop() {
	}

	public CCNode getTarget() {
		return target;
	}

	public abstract boolean isDone();

	public abstract void step(float dt);

	public abstract CCAction copy();
}
