// Stand-in for cocos2d-android's org.cocos2d.actions.interval.CCRotateBy (a plain replacement of the engine):
// turns the node by an angle in degrees.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCRotateBy extends CCIntervalAction {
	private final float angle;
	private float startAngle;

	protected CCRotateBy(float t, float a) {
		super(t);
		angle = a;
	}

	public static CCRotateBy action(float t, float a) {
		return new CCRotateBy(t, a);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		startAngle = aTarget.getRotation();
	}

	@Override
	public void update(float t) {
		target.setRotation(startAngle + angle * t);
	}

	@Override
	public CCRotateBy copy() {
		return new CCRotateBy(duration, angle);
	}
}
