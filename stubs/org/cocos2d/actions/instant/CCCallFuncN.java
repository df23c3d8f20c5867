// Stand-in for cocos2d-android's org.cocos2d.actions.instant.CCCallFuncN (a plain replacement of the engine):
// calls the public method named by the selector on the target, with the node that runs the action.
package org.cocos2d.actions.instant;

public class CCCallFuncN extends CCCallFunc {
	protected CCCallFuncN(Object t, String s) {
		super(t, s);
	}

	public static CCCallFuncN action(Object target, String selector) {
		return new CCCallFuncN(target, selector);
	}

	@Override
	protected void execute() {
		invoke(new Class<?>[] { Object.class }, target);
	}

	@Override
	public CCCallFuncN copy() {
		return new CCCallFuncN(targetCallback, selector);
	}
}
