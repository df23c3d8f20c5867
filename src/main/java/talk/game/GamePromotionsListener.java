/*
 * Receives promoted-app entries as a list of PromotionEntry, or an error text.
 */
package talk.game;

import java.util.List;

public interface GamePromotionsListener
{

	public abstract void onPromotionsReceived(List list);

	public abstract void onPromotionsError(String s);
}
