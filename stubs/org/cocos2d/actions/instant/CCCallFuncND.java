// Stand-in for cocos2d-android's org.cocos2d.actions.instant.CCCallFuncND (a plain replacement of the engine):
// calls the public method named by the selector on the target, with the node that runs the action and a datum.
package org.cocos2d.actions.instant;

public class CCCallFuncND extends CCCallFunc {
	private final Object data;

	protected CCCallFuncND(Object t, String s, Object d) {
		super(t, s);
		data = d;
	}

	public static CCCallFuncND action(Object target, String selector, Object data) {
		return new CCCallFuncND(target, selector, data);
	}

	@Override
	protected void execute() {
		invoke(new Class<?>[] { Object.class, Object.class }, target, data);
	}

	@Override
	public CCCallFuncND copy() {
		return new CCCallFuncND(targetCallback, selector, data);
	}
}
