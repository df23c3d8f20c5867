// Stand-in for cocos2d-android's org.cocos2d.actions.CCActionManager (a plain replacement of the engine):
// holds the running actions and steps those whose node is in the running scene on each director tick,
// stopping and dropping each one when it is done.
package org.cocos2d.actions;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

public class CCActionManager {
	private static CCActionManager sharedManager;

	private final ArrayList<CCAction> actions = new ArrayList<CCAction>();

	public static synchronized CCActionManager sharedManager() {
		if (sharedManager == null) {
			sharedManager = new CCActionManager();
		}
		return sharedManager;
	}

	public void addAction(CCAction action, CCNode target) {
		if (!actions.contains(action)) {
			actions.add(action);
			action.start(target);
		}
	}

	public void removeAction(CCAction action) {
		actions.remove(action);
	}

	public void removeAllActions(CCNode target) {
		for (int i = actions.size() - 1; i >= 0; i--) {
			if (actions.get(i).getTarget() == target) {
				actions.remove(i);
			}
		}
	}

	public void update(float dt) {
		for (CCAction action : new ArrayList<CCAction>(actions)) {
			if (actions.contains(action) && action.getTarget().isRunning()) {
				action.step(dt);
				if (action.isDone() && actions.remove(action)) {
					action.stop();
				}
			}
		}
	}
}
