// Stand-in for cocos2d-android's org.cocos2d.types.ccColor3B (a plain replacement of the engine, no drawing).
package org.cocos2d.types;

public class ccColor3B {
	public static final ccColor3B ccWHITE = ccc3(255, 255, 255);
	public static final ccColor3B ccBLACK = ccc3(0, 0, 0);
	public static final ccColor3B ccGRAY = ccc3(166, 166, 166);
	public static final ccColor3B ccRED = ccc3(255, 0, 0);
	public static final ccColor3B ccBLUE = ccc3(0, 0, 255);

	public int r;
	public int g;
	public int b;

	public ccColor3B(int r, int g, int b) {
		this.r = r;
		this.g = g;
		this.b = b;
	}

	public static ccColor3B ccc3(int r, int g, int b) {
		return new ccColor3B(r, g, b);
	}
}
