/*
 * Tappable one-line text box that draws black text in a label and tells its listeners when a touch
 * lands inside its bounds. A touch inside posts a TextBoxTouchTask on a Handler, which calls
 * notifyListeners with the box itself. cleanup unregisters the touch delegate that the constructor
 * added.
 */
package com.alnolia.hearts.dialog;

import android.os.Handler;
import android.view.MotionEvent;

import com.alnolia.hearts.gameview.GameImages;
import com.alnolia.hearts.gameview.ValueCallback;
import com.alnolia.table.SyncNode;

import java.util.Vector;

public class TextBoxLayer extends SyncNode implements org.cocos2d.protocols.CCTouchDelegateProtocol
{

	private org.cocos2d.nodes.CCLabel messageLabel;
	private Handler handler;
	private Vector listeners;

	/**
	 * Constructor for objects of class TextBoxLayer
	 */
	public TextBoxLayer(String aName, String aText)
	{
		super(aName);
		// init handler and vectors
		handler = new Handler();
		listeners = new Vector();
		// register for user input
		org.cocos2d.events.CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this,
				0, true);
		// Null or empty text becomes a single space.
		String text = aText == null || aText.length() < 1 ? " " : aText;
		// draw text
		float pointSize = GameImages.textFontSize;
		// The label is 90% of the box width and 1.2 font sizes tall, so one line fits.
		org.cocos2d.types.CGSize box = org.cocos2d.types.CGSize.make(getBoundingBox().size.width * 0.9f, pointSize * 1.2f);
		org.cocos2d.nodes.CCLabel.TextAlignment pos = org.cocos2d.nodes.CCLabel.TextAlignment.LEFT;
		messageLabel = org.cocos2d.nodes.CCLabel.makeLabel(text, box, pos, "Arial-BoldMT", pointSize);
		messageLabel.setColor(org.cocos2d.types.ccColor3B.ccBLACK);
		setText(text);
		messageLabel
				.setPosition(getBoundingBox().size.width * 0.55f, getBoundingBox().size.height * 0.5f);
		addChild(messageLabel);
	}
	// add a listener
	public void addListener(ValueCallback aListener)
	{
		if (aListener != null && !(listeners.contains(aListener)))
		{
			listeners.add(aListener);
		}
	}
	// set text
	public void setText(String aText)
	{
		String text = aText == null || aText.length() < 1 ? " " : aText;
		// Long text is cut to its first 20 characters plus '..', so a 25-character name shows as
		// 22 characters.
		if (text.length() > 20)
		{
			text = text.substring(0, 20);
			text = text + "..";
		}
		messageLabel.setString(text);
		org.cocos2d.types.CGSize aBox = getBoundingBox().size;
		// The label is repositioned after every change at 52.5% of the width; the constructor then
		// overrides this with 55%.
		messageLabel.setPosition(aBox.width * 0.525f, aBox.height * 0.5f);
	}
	// CLEANUP
	@Override
	public void cleanup()
	{
		super.cleanup();
		org.cocos2d.events.CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
	}
	// delegate
	@Override
	public boolean ccTouchesBegan(MotionEvent anEvent){
		boolean retValue = false;
		// Screen y runs downward, so the point is flipped to GL coordinates before it is tested
		// against the bounds.
		org.cocos2d.types.CGPoint local = org.cocos2d.types.CGPoint.ccp(anEvent.getX(), anEvent.getY());
		org.cocos2d.nodes.CCDirector dir = org.cocos2d.nodes.CCDirector.sharedDirector();
		org.cocos2d.types.CGPoint loc = dir.convertToGL(local);
		org.cocos2d.types.CGRect b = getBoundingBox();
		if (org.cocos2d.types.CGRect.containsPoint(b, loc))
		{
			// valid touch, start async task
			handler.post(new TextBoxTouchTask(this));
			// Because the delegate was added as targeted with swallowing, claiming the touch keeps
			// it from other delegates and sends its moved and ended events here, where they return
			// false.
			retValue = true;
		}
		return retValue;
	}
	@Override
	public boolean ccTouchesCancelled(MotionEvent anEvent) {
		boolean retValue = false;
		return retValue;
	}
	@Override
	public boolean ccTouchesEnded(MotionEvent anEvent) {
		boolean retValue = false;
		return retValue;
	}
	@Override
	public boolean ccTouchesMoved(MotionEvent anEvent) {
		boolean retValue = false;
		return retValue;
	}
	// notify listeners
	protected void notifyListeners(Object aParam)
	{
		for (Object obj : listeners)
		{
			ValueCallback Listener = (ValueCallback) obj;
			Listener.accept(aParam);
		} // end for
	}
}
