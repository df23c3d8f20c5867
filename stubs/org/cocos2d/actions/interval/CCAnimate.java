// Stand-in for cocos2d-android's org.cocos2d.actions.interval.CCAnimate (a plain replacement of the engine):
// shows an animation's frames on the sprite one after another.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;

public class CCAnimate extends CCIntervalAction {
	private final CCAnimation animation;

	protected CCAnimate(CCAnimation anim) {
		super(anim.frames().size() * anim.delay());
		animation = anim;
	}

	public static CCAnimate action(CCAnimation anim) {
		return new CCAnimate(anim);
	}

	@Override
	public void update(float t) {
		int count = animation.frames().size();
		if (count > 0) {
			((CCSprite) target).setDisplayFrame(animation.frames().get(Math.min(count - 1, (int) (t * count))));
		}
	}

	@Override
	public CCAnimate copy() {
		return new CCAnimate(animation);
	}
}
