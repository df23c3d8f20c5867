// Stand-in for cocos2d-android's org.cocos2d.protocols.CCRGBAProtocol (a plain replacement of the engine, no drawing):
// the colour and opacity that tint and fade actions change.
package org.cocos2d.protocols;

import org.cocos2d.types.ccColor3B;

public interface CCRGBAProtocol {
	void setColor(ccColor3B color);

	ccColor3B getColor();

	void setOpacity(int opacity);

	int getOpacity();
}
