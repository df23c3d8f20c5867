/*
 * Runnable that makes a GameOverLayer notify its deny listeners, passing this task as sender.
 */
package com.alnolia.hearts.dialog;

class GameOverDenyTask implements Runnable
{
	final GameOverLayer layer;

	GameOverDenyTask(GameOverLayer aLayer)
	{
		layer = aLayer;
	}

	@Override
	public void run()
	{
		layer.notifyDeny(this);
	}
}
