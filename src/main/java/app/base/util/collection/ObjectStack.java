package app.base.util.collection;

import java.util.ArrayList;

/**
 * A last-in first-out stack whose pop() gives null when it is empty.
 */
public class ObjectStack
{
	/**
	 * A pushed null pops as null too, the same as an empty stack.
	 */
	private ArrayList items = new ArrayList();

	public void push(Object obj)
	{
		items.add(obj);
	}

	public Object pop()
	{
		return items.isEmpty() ? null : items.remove(items.size() - 1);
	}
}
