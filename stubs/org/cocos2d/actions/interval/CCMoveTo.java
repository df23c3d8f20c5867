// Stand-in for cocos2d-android's org.cocos2d.actions.interval.CCMoveTo (a plain replacement of the engine):
// moves the node in a straight line to a position, through setPosition(float, float).
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveTo extends CCIntervalAction {
	private final CGPoint endPosition;
	private CGPoint startPosition;

	protected CCMoveTo(float t, CGPoint pos) {
		super(t);
		endPosition = CGPoint.ccp(pos.x, pos.y);
	}

	public static CCMoveTo action(float t, CGPoint pos) {
		return new CCMoveTo(t, pos);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		startPosition = aTarget.getPosition();
	}

	@Override
	public void update(float t) {
		target.setPosition(startPosition.x + (endPosition.x - startPosition.x) * t,
				startPosition.y + (endPosition.y - startPosition.y) * t);
	}

	@Override
	public CCMoveTo copy() {
		return new CCMoveTo(duration, endPosition);
	}
}
