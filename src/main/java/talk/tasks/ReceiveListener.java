package talk.tasks;

import talk.xmpp.Jid;

/**
 * Hears the chat messages that arrive for the user.
 */
public interface ReceiveListener
{
	/** A message from jid with the text body; statusCode 0 and subscribed false. */
	public void onChatMessage(Jid jid, String body, int statusCode, boolean subscribed);

	public void onJidInfo(Jid jid, String name, String value);
}
