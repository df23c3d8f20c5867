// Stand-in for cocos2d-android's org.cocos2d.actions.interval.CCDelayTime (a plain replacement of the engine):
// does nothing for its duration.
package org.cocos2d.actions.interval;

public class CCDelayTime extends CCIntervalAction {
	protected CCDelayTime(float t) {
		super(t);
	}

	public static CCDelayTime action(float t) {
		return new CCDelayTime(t);
	}

	@Override
	public void update(float t) {
	}

	@Override
	public CCDelayTime copy() {
		return new CCDelayTime(duration);
	}
}
