/*
 * Connection that can report itself to an EventListener through dispatch.
 */
package talk.net;

public abstract class Event extends Connection
{
	 public abstract void dispatch(EventListener listener);
}
