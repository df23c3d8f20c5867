package com.alnolia.hearts.dialog;

import android.graphics.Bitmap;
import android.os.Handler;

import com.alnolia.hearts.gameview.GameImages;
import com.alnolia.hearts.gameview.ValueCallback;
import com.alnolia.table.TouchLayer;

import java.util.List;
import java.util.Vector;

/**
 * Notice showing the old and new icons joined by an arrow, with an OK button that notifies
 * listeners through the handler.
 */
public class ReplacedNoticeLayer extends TouchLayer
{
	private Handler handler;
	private Vector listeners;

	/**
	 * Constructor for objects of class ReplacedNoticeLayer
	 */
	public ReplacedNoticeLayer(String aName, Bitmap oldIcon, String oldSpriteName, String oldName, 
			Bitmap newIcon, String newSpriteName, String newName)
	{
		super(aName);
		// init handler and vectors
		handler = new Handler();
		listeners = new Vector();
		// init layout
		buildLayout(aName, oldIcon, oldSpriteName, oldName, 
				newIcon, newSpriteName, newName);
	}
	// add a listener
	public void addListener(ValueCallback aListener)
	{
		if (aListener != null && !(listeners.contains(aListener)))
		{
			listeners.add(aListener);
		}
	}
	// handlers
	public final void onOkTapped(Object sender)
	{
		handler.post(new ReplacedNoticeOkTask(this));
	}
	@Override
	public void releaseResources()
	{
		listeners.clear();
	}
	/**
	 * Each child, and each item inside any menu, gets its own copy of the action, because one
	 * action instance cannot run on several nodes. The layer then runs the original itself.
	 */
	@Override
	public a.a.a.a.a_2 runAction(a.a.a.a.a_2 anAction)
	{
		for (a.a.g.h node : (List<a.a.g.h>) getChildren())
		{
			if (node instanceof a.a.f.a_2)
			{
				a.a.f.a_2 menu = (a.a.f.a_2) node;
				for (a.a.g.h n : (List<a.a.g.h>) menu.getChildren())
				{
					a.a.a.a.a_2 action = anAction.copy_2();
					n.runAction(action);
				}
			}
			else
			{
				a.a.a.a.a_2 action = anAction.copy_2();
				node.runAction(action);
			}
		}
		return super.runAction(anAction);
	}
	protected void buildLayout(String aName, Bitmap oldIcon, String oldSpriteName, String oldName, 
			Bitmap newIcon, String newSpriteName, String newName)
	{
		a.a.m.d myBox = getBoundingBox();

		// Icons are positioned before scaling. Scale factors come from the unscaled sprite size.
		a.a.g.j iconLeft = createIcon(oldIcon, oldSpriteName);
		iconLeft.setPosition(myBox.size.width * 0.2f, myBox.size.height
				* 0.75f);
		a.a.m.f iconBox = iconLeft.getBoundingBox().size;
		iconLeft.setScaleX(AvatarScalar.scaleForWidth(iconBox.width));
		iconLeft.setScaleY(AvatarScalar.scaleForHeight(iconBox.height));
		// add arrow
		a.a.g.j arrow = a.a.g.j.sprite(GameImages.arrowImage);
		arrow.setPosition(myBox.size.width * 0.5f,
				myBox.size.height * 0.75f);
		// right icon
		a.a.g.j iconRight = createIcon(newIcon, newSpriteName);
		iconRight.setPosition(myBox.size.width * 0.8f,
				myBox.size.height * 0.75f);
		// scale right icon
		a.a.m.f iconRightBox = iconRight.getBoundingBox().size;
		iconRight.setScaleX(AvatarScalar
				.scaleForWidth(iconRightBox.width));
		iconRight.setScaleY(AvatarScalar
				.scaleForHeight(iconRightBox.height));

		// draw lower content
		String text = String.format("%s has been replaced by %s",
				oldName, newName);
		a.a.m.f box = a.a.m.f
				.make(myBox.size.width * 0.98f, myBox.size.height * 0.3f);
		a.a.g.d lowerMessage = a.a.g.d.makeLabel(text, box, a.a.g.f.CENTER,
				"Arial-BoldMT", GameImages.messageFontSize * 1.1f);

		// Right-aligns the message like the game-over prompt, at 40% of the height.
		lowerMessage.setPosition(myBox.size.width
				- lowerMessage.getBoundingBox().size.width / 2,
				myBox.size.height * 0.4f);
		lowerMessage.setColor(a.a.m.j.ccWHITE);
		// OK Button
        a.a.f.a_2 menu =  a.a.f.a_2.menu(
        		a.a.f.d.item(a.a.g.j.sprite(GameImages.okImage), a.a.g.j.sprite(GameImages.okPressedImage),
        		this, "onOkTapped")
            		);		// end menu
        menu.setPosition(myBox.size.width * 0.5f, myBox.size.height
				* 0.15f);
        // add to view
		addChild(iconLeft);
		addChild(arrow);
		addChild(iconRight);
		addChild(lowerMessage);
		addChild(menu);
	}
	// factory
	protected a.a.g.j createIcon(Bitmap bitmap, String spritePath)
	{
		a.a.g.j retValue = null;
		if (bitmap != null)
		{
			retValue = a.a.g.j.sprite(bitmap, spritePath);
		}
		else
		{
			retValue = a.a.g.j.sprite(spritePath);
		}
		return retValue;
	}
	protected void notifyListeners(Object aParam)
	{
		for (Object obj : listeners)
		{
			ValueCallback Listener = (ValueCallback) obj;
			Listener.accept(aParam);
		} // end for
	}
}
