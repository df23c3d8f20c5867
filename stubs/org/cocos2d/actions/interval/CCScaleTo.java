// Stand-in for cocos2d-android's org.cocos2d.actions.interval.CCScaleTo (a plain replacement of the engine):
// scales the node to a factor.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCScaleTo extends CCIntervalAction {
	private final float endScale;
	private float startScaleX;
	private float startScaleY;

	protected CCScaleTo(float t, float s) {
		super(t);
		endScale = s;
	}

	public static CCScaleTo action(float t, float s) {
		return new CCScaleTo(t, s);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		startScaleX = aTarget.getScaleX();
		startScaleY = aTarget.getScaleY();
	}

	@Override
	public void update(float t) {
		target.setScaleX(startScaleX + (endScale - startScaleX) * t);
		target.setScaleY(startScaleY + (endScale - startScaleY) * t);
	}

	@Override
	public CCScaleTo copy() {
		return new CCScaleTo(duration, endScale);
	}
}
