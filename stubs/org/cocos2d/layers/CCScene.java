// Stand-in for cocos2d-android's org.cocos2d.layers.CCScene (a plain replacement of the engine, no drawing):
// the root node that CCDirector runs, as large as the window.
package org.cocos2d.layers;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

public class CCScene extends CCNode {
	public CCScene() {
		isRelativeAnchorPoint = false;
		anchorPoint.x = 0.5f;
		anchorPoint.y = 0.5f;
		contentSize = CCDirector.sharedDirector().winSize();
	}

	public static CCScene node() {
		return new CCScene();
	}
}
