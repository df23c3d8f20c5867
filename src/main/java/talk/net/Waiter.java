/*
 * Wait-and-wake contract that a dispatcher uses to sleep between jobs.
 */
package talk.net;

public interface Waiter
{
	public boolean await(long timeout, boolean readOnly);
	public void reset();
	public void signal();
	public Event createEvent(int kind);
}
