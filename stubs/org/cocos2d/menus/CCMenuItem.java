// Stand-in for cocos2d-android's org.cocos2d.menus.CCMenuItem (a plain replacement of the engine, no drawing):
// an item of a CCMenu that, when activated, calls the public method named by its selector on its target,
// with the item as the one argument.
package org.cocos2d.menus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.cocos2d.nodes.CCNode;

public class CCMenuItem extends CCNode {
	private final Object target;
	private final String selector;

	protected CCMenuItem(Object target, String selector) {
		this.target = target;
		this.selector = selector;
		anchorPoint.x = 0.5f;
		anchorPoint.y = 0.5f;
	}

	public void activate() {
		if (target == null || selector == null) {
			return;
		}
		try {
			Method method = target.getClass().getMethod(selector, Object.class);
			method.invoke(target, this);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (Exception e) {
			throw new RuntimeException("cannot call " + selector + " on " + target, e);
		}
	}

}
