// Stand-in for cocos2d-android's org.cocos2d.actions.instant.CCInstantAction (a plain replacement of the engine):
// an action that does its work when it starts and is done at its first step.
package org.cocos2d.actions.instant;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public abstract class CCInstantAction extends CCFiniteTimeAction {
	private boolean done;
	private float left;

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		done = false;
		execute();
	}

	protected abstract void execute();

	@Override
	public void step(float dt) {
		left = dt;
		done = true;
	}

	/**
	 * Done only after its first step here, unlike cocos2d-android, where an instant action is
	 * always done.
	 */
	@Override
	public boolean isDone() {
		return done;
	}

	@Override
	public float leftover() {
		return left;
	}
}
