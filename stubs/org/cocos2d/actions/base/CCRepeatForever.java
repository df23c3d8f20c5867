// Stand-in for cocos2d-android's org.cocos2d.actions.base.CCRepeatForever (a plain replacement of the engine):
// restarts its inner action each time it ends; it is never done.
package org.cocos2d.actions.base;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

public class CCRepeatForever extends CCAction {
	private final CCIntervalAction other;

	protected CCRepeatForever(CCIntervalAction action) {
		other = action;
	}

	public static CCRepeatForever action(CCIntervalAction action) {
		return new CCRepeatForever(action);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		other.start(aTarget);
	}

	@Override
	public void step(float dt) {
		other.step(dt);
		if (other.isDone()) {
			float left = other.leftover();
			other.stop();
			other.start(target);
			if (left > 0 && other.getDuration() > 0) {
				other.step(left % other.getDuration());
			}
		}
	}

	@Override
	public boolean isDone() {
		return false;
	}

	@Override
	public CCRepeatForever copy() {
		return new CCRepeatForever(other.copy());
	}
}
