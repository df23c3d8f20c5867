// Stand-in for cocos2d-android's org.cocos2d.actions.interval.CCBlink (a plain replacement of the engine):
// hides and shows the node a number of times, and leaves it as visible as it found it.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCBlink extends CCIntervalAction {
	private final int times;
	private boolean wasVisible;

	protected CCBlink(float t, int b) {
		super(t);
		times = b;
	}

	public static CCBlink action(float t, int b) {
		return new CCBlink(t, b);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		wasVisible = aTarget.getVisible();
	}

	@Override
	public void update(float t) {
		float slice = 1.0f / times;
		target.setVisible(t % slice > slice / 2);
	}

	@Override
	public void stop() {
		target.setVisible(wasVisible);
	}

	@Override
	public CCBlink copy() {
		return new CCBlink(duration, times);
	}
}
