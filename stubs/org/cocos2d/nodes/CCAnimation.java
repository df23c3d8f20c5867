// Stand-in for cocos2d-android's org.cocos2d.nodes.CCAnimation (a plain replacement of the engine, no drawing):
// a named list of frames shown one after another, each for the same delay.
package org.cocos2d.nodes;

import java.util.ArrayList;

import org.cocos2d.opengl.CCTexture2D;

public class CCAnimation {
	private final String name;
	private final float delay;
	private final ArrayList<CCSpriteFrame> frames = new ArrayList<CCSpriteFrame>();

	protected CCAnimation(String name, float delay) {
		this.name = name;
		this.delay = delay;
	}

	public static CCAnimation animation(String name, float delay) {
		return new CCAnimation(name, delay);
	}

	public void addFrame(String filename) {
		addFrame(CCTexture2D.textureWithFile(filename));
	}

	public void addFrame(CCTexture2D texture) {
		frames.add(new CCSpriteFrame(texture, null));
	}

	public String name() {
		return name;
	}

	public float delay() {
		return delay;
	}

	public ArrayList<CCSpriteFrame> frames() {
		return frames;
	}
}
