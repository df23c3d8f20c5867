// Stand-in for cocos2d-android's org.cocos2d.actions.interval.CCFadeOut (a plain replacement of the engine):
// lowers the node's opacity from 255 to 0.
package org.cocos2d.actions.interval;

import org.cocos2d.protocols.CCRGBAProtocol;

public class CCFadeOut extends CCIntervalAction {
	protected CCFadeOut(float t) {
		super(t);
	}

	public static CCFadeOut action(float t) {
		return new CCFadeOut(t);
	}

	@Override
	public void update(float t) {
		((CCRGBAProtocol) target).setOpacity((int) (255 * (1 - t)));
	}

	@Override
	public CCFadeOut copy() {
		return new CCFadeOut(duration);
	}
}
