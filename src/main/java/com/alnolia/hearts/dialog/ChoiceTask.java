package com.alnolia.hearts.dialog;

import java.util.Vector;

/**
 * Posted by TimedChoiceLayer so the listeners of a choice run from the handler's queue; each gets
 * the layer as the sender.
 */
class ChoiceTask implements Runnable
{
	final TimedChoiceLayer layer;
	final Vector listeners;

	ChoiceTask(TimedChoiceLayer aLayer, Vector aListeners)
	{
		layer = aLayer;
		listeners = aListeners;
	}

	@Override
	public void run()
	{
		// A copy is iterated, so a listener that removes itself from the vector does not break the
		// loop; every listener gets -1 as the value.
		for (Object listener : new Vector(listeners))
		{
			((ResultListener) listener).onResult(layer, -1);
		}
	}
}
