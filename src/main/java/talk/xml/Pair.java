/*
 * Holds two untyped values; ElementWriter reads a prefix and a Boolean from it.
 */
package talk.xml;

public class Pair
{
	private Object first;
	private Object second;

	public Pair(Object a, Object b)
	{
		first = a;
		second = b;
	}

	public Object getFirst()
	{
		return first;
	}

	public Object getSecond()
	{
		return second;
	}
}
