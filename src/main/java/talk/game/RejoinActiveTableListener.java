/*
 * Notified with the table Jid and the choice that was sent, when a rejoin succeeds or fails.
 */
package talk.game;

import talk.xmpp.Jid;

public interface RejoinActiveTableListener
{
	public void onRejoined(Jid jid, boolean answer);

	public void onJoinFailed(Jid jid, boolean answer, String failRes);
}
