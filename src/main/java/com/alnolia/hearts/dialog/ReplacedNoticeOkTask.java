/*
 * Runnable that makes a ReplacedNoticeLayer notify its listeners, passing the layer itself.
 */
package com.alnolia.hearts.dialog;

class ReplacedNoticeOkTask implements Runnable
{
	final ReplacedNoticeLayer layer;

	ReplacedNoticeOkTask(ReplacedNoticeLayer aLayer)
	{
		layer = aLayer;
	}

	@Override
	public void run()
	{
		layer.notifyListeners(layer);
	}
}
