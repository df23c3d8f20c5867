/*
 * Receives an ad link and its click link; either may be null.
 */
package talk.game;

public interface OctroadLinkListener
{

	public abstract void onAdLink(String link, String clickLink);
}
