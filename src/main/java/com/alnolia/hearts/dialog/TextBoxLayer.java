package com.alnolia.hearts.dialog;

import android.os.Handler;
import android.view.MotionEvent;

import com.alnolia.hearts.gameview.GameImages;
import com.alnolia.hearts.gameview.ValueCallback;
import com.alnolia.table.SyncNode;

import java.util.Vector;

/**
 * Tappable text box. A touch inside its bounds notifies the ValueCallback listeners, passing the
 * box itself.
 */
public class TextBoxLayer extends SyncNode implements a.a.j.d
{

	private a.a.g.d messageLabel;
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
		a.a.c.d.sharedDispatcher().addTargetedDelegate(this,
				0, true);
		// Null or empty text becomes a single space, so the label is never created empty.
		String text = aText == null || aText.length() < 1 ? " " : aText;
		// draw text
		float pointSize = GameImages.textFontSize;
		a.a.m.f box = a.a.m.f.make(getBoundingBox().size.width * 0.9f, pointSize * 1.2f);
		a.a.g.f pos = a.a.g.f.LEFT;
		messageLabel = a.a.g.d.makeLabel(text, box, pos, "Arial-BoldMT", pointSize);
		messageLabel.setColor(a.a.m.j.ccBLACK);
		// setText needs messageLabel, so it has to follow makeLabel.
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
		// Text longer than 20 characters is cut to 20 and gets ".." appended, giving 22 characters
		// at most.
		if (text.length() > 20)
		{
			text = text.substring(0, 20);
			text = text + "..";
		}
		messageLabel.setString(text);
		a.a.m.f aBox = getBoundingBox().size;
		messageLabel.setPosition(aBox.width * 0.525f, aBox.height * 0.5f);
	}
	// CLEANUP
	@Override
	public void cleanup()
	{
		super.cleanup();
		a.a.c.d.sharedDispatcher().removeDelegate(this);
	}
	// delegate
	@Override
	public boolean ccTouchesBegan(MotionEvent anEvent){
		boolean retValue = false;
		a.a.m.c local = a.a.m.c.ccp(anEvent.getX(), anEvent.getY());
		a.a.g.c dir = a.a.g.c.sharedDirector();
		a.a.m.c loc = dir.convertToGL(local);
		a.a.m.d b = getBoundingBox();
		if (a.a.m.d.containsPoint(b, loc))
		{
			// valid touch, start async task
			handler.post(new TextBoxTouchTask(this));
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
