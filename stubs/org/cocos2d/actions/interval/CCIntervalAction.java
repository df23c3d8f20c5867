// Stand-in for cocos2d-android's org.cocos2d.actions.interval.CCIntervalAction (a plain replacement of the engine):
// an action that spreads update(t), t from 0 to 1, over its duration.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public abstract class CCIntervalAction extends CCFiniteTimeAction {
	protected float elapsed;
	private boolean stepped;

	protected CCIntervalAction(float d) {
		duration = d;
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		elapsed = 0;
		stepped = false;
	}

	@Override
	public void step(float dt) {
		elapsed += dt;
		stepped = true;
		update(duration <= 0 ? 1 : Math.min(1, elapsed / duration));
	}

	@Override
	public boolean isDone() {
		return stepped && elapsed >= duration;
	}

	@Override
	public float leftover() {
		return Math.max(0, elapsed - duration);
	}

	public abstract void update(float t);

	@Override
	public abstract CCIntervalAction copy();
}
