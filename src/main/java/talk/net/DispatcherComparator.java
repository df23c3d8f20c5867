package talk.net;

import java.util.Comparator;

// orders timed jobs by deadline in the priority queue

class DispatcherComparator implements Comparator
{
	DispatcherComparator(Dispatcher dispatcher)
	{
		this.dispatcher = dispatcher;
	}

	public int compare(Object o1, Object o2)
	{
		int value = compareEntries((TimedJob)o1, (TimedJob)o2);
		return value;
	}

	public int compareEntries(TimedJob el1, TimedJob el2)
	{
		return el1.compareDeadline(el2);
	}

	final Dispatcher dispatcher;
}
