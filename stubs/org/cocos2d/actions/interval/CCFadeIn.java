// Stand-in for cocos2d-android's org.cocos2d.actions.interval.CCFadeIn (a plain replacement of the engine):
// raises the node's opacity from 0 to 255.
package org.cocos2d.actions.interval;

import org.cocos2d.protocols.CCRGBAProtocol;

public class CCFadeIn extends CCIntervalAction {
	protected CCFadeIn(float t) {
		super(t);
	}

	public static CCFadeIn action(float t) {
		return new CCFadeIn(t);
	}

	@Override
	public void update(float t) {
		((CCRGBAProtocol) target).setOpacity((int) (255 * t));
	}

	@Override
	public CCFadeIn copy() {
		return new CCFadeIn(duration);
	}
}
