// Stand-in for cocos2d-android's org.cocos2d.opengl.CCDrawingPrimitives (a plain replacement of the engine):
// nothing is drawn.
package org.cocos2d.opengl;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.types.CGPoint;

public class CCDrawingPrimitives {
	/**
	 * Draws nothing, unlike cocos2d-android, which draws the line.
	 */
	public static void ccDrawLine(GL10 gl, CGPoint origin, CGPoint destination) {
	}
}
