/*
 * Receives a looked-up table Jid, possibly null, or an error text.
 */
package talk.game;

import talk.xmpp.Jid;

public interface ActiveTableListener {

	public abstract void onActiveTable(Jid table);

	public abstract void onActiveTableError(String message);
}
