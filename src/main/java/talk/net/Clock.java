/*
 * Supplies wall-clock milliseconds and the signed gap between two such readings.
 */
package talk.net;

public class Clock
{
	public static long now()
	{
		return System.currentTimeMillis();
	}

	public static long difference(long now, long then)
	{
		return now - then;
	}
}
