/*
 * Callback through which AdminMessageTask hands each received admin message text to observers.
 */
package talk.game;

public interface AdminMessageListener
{
	public void onMessage(String msg);
}
