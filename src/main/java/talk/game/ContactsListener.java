/*
 * Receives each batch of parsed friend profiles and whether that batch is the last.
 */
package talk.game;

import java.util.List;

public interface ContactsListener {
	public void onContactsReceived(List friendProfiles, boolean lastItem);
}
