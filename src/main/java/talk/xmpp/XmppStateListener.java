package talk.xmpp;

/**
 * Hears the client's state: 1 connecting, 2 logging in, 5 online, 6 closed.
 */
public interface XmppStateListener
{
	/**
	 * Called with the new state number, from the list above.
	 */
	public void onStateChanged(int state);
}
