// Stand-in for cocos2d-android's org.cocos2d.types.CGSize (a plain replacement of the engine, no drawing).
package org.cocos2d.types;

public class CGSize {
	public float width;
	public float height;

	public CGSize() {
	}

	public static CGSize make(float width, float height) {
		CGSize size = new CGSize();
		size.width = width;
		size.height = height;
		return size;
	}

	public static CGSize zero() {
		return new CGSize();
	}
}
