// Stand-in for cocos2d-android's org.cocos2d.actions.interval.CCTintTo (a plain replacement of the engine):
// changes the node's colour to another.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.protocols.CCRGBAProtocol;
import org.cocos2d.types.ccColor3B;

public class CCTintTo extends CCIntervalAction {
	private final ccColor3B to;
	private ccColor3B from;

	protected CCTintTo(float t, ccColor3B c) {
		super(t);
		to = c;
	}

	public static CCTintTo action(float t, ccColor3B c) {
		return new CCTintTo(t, c);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		from = ((CCRGBAProtocol) aTarget).getColor();
	}

	@Override
	public void update(float t) {
		((CCRGBAProtocol) target).setColor(ccColor3B.ccc3((int) (from.r + (to.r - from.r) * t),
				(int) (from.g + (to.g - from.g) * t), (int) (from.b + (to.b - from.b) * t)));
	}

	@Override
	public CCTintTo copy() {
		return new CCTintTo(duration, to);
	}
}
