// Stand-in for cocos2d-android's org.cocos2d.actions.instant.CCCallFunc (a plain replacement of the engine):
// calls the public method named by the selector on the target, with no argument.
package org.cocos2d.actions.instant;

import java.lang.reflect.InvocationTargetException;

public class CCCallFunc extends CCInstantAction {
	protected final Object targetCallback;
	protected final String selector;

	protected CCCallFunc(Object t, String s) {
		targetCallback = t;
		selector = s;
	}

	public static CCCallFunc action(Object target, String selector) {
		return new CCCallFunc(target, selector);
	}

	@Override
	protected void execute() {
		invoke(new Class<?>[0]);
	}

	protected void invoke(Class<?>[] types, Object... args) {
		try {
			targetCallback.getClass().getMethod(selector, types).invoke(targetCallback, args);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (Exception e) {
			throw new RuntimeException("cannot call " + selector + " on " + targetCallback, e);
		}
	}

	@Override
	public CCCallFunc copy() {
		return new CCCallFunc(targetCallback, selector);
	}
}
