// Stand-in for cocos2d-android's org.cocos2d.protocols.CCTouchDelegateProtocol (a plain replacement of the engine):
// what CCTouchDispatcher calls on its delegates.
package org.cocos2d.protocols;

import android.view.MotionEvent;

public interface CCTouchDelegateProtocol {
	boolean ccTouchesBegan(MotionEvent event);

	boolean ccTouchesMoved(MotionEvent event);

	boolean ccTouchesEnded(MotionEvent event);

	boolean ccTouchesCancelled(MotionEvent event);
}
