/*
 * Runnable that makes a TextBoxLayer notify its listeners, passing the box itself.
 */
package com.alnolia.hearts.dialog;

class TextBoxTouchTask implements Runnable
{
	final TextBoxLayer layer;

	TextBoxTouchTask(TextBoxLayer aLayer)
	{
		layer = aLayer;
	}

	@Override
	public void run()
	{
		layer.notifyListeners(layer);
	}
}
