// Stand-in for cocos2d-android's org.cocos2d.types.CGRect (a plain replacement of the engine, no drawing).
package org.cocos2d.types;

public class CGRect {
	public final CGPoint origin;
	public final CGSize size;

	public CGRect() {
		origin = CGPoint.zero();
		size = CGSize.zero();
	}

	public static CGRect make(float x, float y, float w, float h) {
		CGRect r = new CGRect();
		r.origin.x = x;
		r.origin.y = y;
		r.size.width = w;
		r.size.height = h;
		return r;
	}

	public static boolean containsPoint(CGRect r, CGPoint p) {
		return p.x >= minX(r) && p.x <= maxX(r) && p.y >= minY(r) && p.y <= maxY(r);
	}

	public static float width(CGRect r) {
		return r.size.width;
	}

	public static float height(CGRect r) {
		return r.size.height;
	}

	public static float minX(CGRect r) {
		return r.origin.x;
	}

	public static float maxX(CGRect r) {
		return r.origin.x + r.size.width;
	}

	public static float midX(CGRect r) {
		return r.origin.x + r.size.width / 2;
	}

	public static float minY(CGRect r) {
		return r.origin.y;
	}

	public static float maxY(CGRect r) {
		return r.origin.y + r.size.height;
	}

	public static float midY(CGRect r) {
		return r.origin.y + r.size.height / 2;
	}
}
