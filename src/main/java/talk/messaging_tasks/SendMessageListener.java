package talk.messaging_tasks;

/**
 * Hears whether the server took the push registration.
 */
public interface SendMessageListener
{
	/** The server took it; regId is the registered push id (null unregisters). */
	public void onRegistered(String regId);

	/**
	 * Also called when the request times out, with no reason given.
	 */
	public void onRegistrationFailed();
}
