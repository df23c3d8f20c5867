// Stand-in for cocos2d-android's org.cocos2d.actions.base.CCFiniteTimeAction (a plain replacement of the engine):
// an action with a duration.
package org.cocos2d.actions.base;

public abstract class CCFiniteTimeAction extends CCAction {
	protected float duration;

	public float getDuration() {
		return duration;
	}

	/** The time of the last step that this action did not use, once it is done. */
	public abstract float leftover();

	@Override
	public abstract CCFiniteTimeAction copy();
}
