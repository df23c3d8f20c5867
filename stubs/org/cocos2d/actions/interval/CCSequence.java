// Stand-in for cocos2d-android's org.cocos2d.actions.interval.CCSequence (a plain replacement of the engine):
// runs its actions one after another, handing the time one did not use to the next.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCSequence extends CCIntervalAction {
	private final CCFiniteTimeAction[] actions;
	private int index;

	protected CCSequence(CCFiniteTimeAction[] list) {
		super(0);
		actions = list;
		for (CCFiniteTimeAction a : list) {
			duration += a.getDuration();
		}
	}

	public static CCSequence actions(CCFiniteTimeAction action, CCFiniteTimeAction... actions) {
		CCFiniteTimeAction[] list = new CCFiniteTimeAction[actions.length + 1];
		list[0] = action;
		System.arraycopy(actions, 0, list, 1, actions.length);
		return new CCSequence(list);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		index = 0;
		actions[0].start(aTarget);
	}

	@Override
	public void step(float dt) {
		float left = dt;
		while (index < actions.length) {
			CCFiniteTimeAction current = actions[index];
			current.step(left);
			if (!current.isDone()) {
				return;
			}
			left = current.leftover();
			current.stop();
			index++;
			if (index < actions.length) {
				actions[index].start(target);
			}
		}
		elapsed = duration + left;
	}

	@Override
	public boolean isDone() {
		return index >= actions.length;
	}

	@Override
	public void update(float t) {
	}

	@Override
	public CCSequence copy() {
		CCFiniteTimeAction[] list = new CCFiniteTimeAction[actions.length];
		for (int i = 0; i < list.length; i++) {
			list[i] = actions[i].copy();
		}
		return new CCSequence(list);
	}
}
