/*
 * Runnable that makes a GameOverLayer notify its accept listeners, passing this task as sender.
 */
package com.alnolia.hearts.dialog;

class GameOverAcceptTask implements Runnable
{
	final GameOverLayer layer;

	GameOverAcceptTask(GameOverLayer aLayer)
	{
		layer = aLayer;
	}

	@Override
	public void run()
	{
		layer.notifyAccept(this);
	}
}
