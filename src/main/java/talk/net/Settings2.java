/*
 * Holds one global mutable boolean switch that starts out true.
 */
package talk.net;

public class Settings2
{
	public static boolean enabled = true;
}
