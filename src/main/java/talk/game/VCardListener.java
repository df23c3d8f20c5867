/*
 * Callbacks for a finished vCard upload and for a fetched photo saved as a file.
 */
package talk.game;

import talk.engine.VCardData;

public interface VCardListener
{

	public abstract void onVCardUploaded(VCardData vcarddata);

	public abstract void onVCardLoaded(String fbId, String fileName, String nickname);
}
