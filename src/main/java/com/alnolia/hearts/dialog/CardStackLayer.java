/*
 * A CardLayout over a PlayArea of the given size that appends each card passed to cardRemoved
 * after the area's last card and exposes the area's slots; both do nothing or give null when no
 * area is set.
 */
package com.alnolia.hearts.dialog;

import com.alnolia.hearts.game.PlayArea;
import com.alnolia.card.Card;

public class CardStackLayer extends CardLayout
{
	public CardStackLayer(int size, String aName, org.cocos2d.types.CGPoint aPos)
	{
		super(new PlayArea(size), aName, aPos);
	}

	public void cardRemoved(Card aCard)
	{
		PlayArea area = getCards();
		if (area != null)
		{ // place card after the last one
			area.placeCard(aCard, area.getCardCount() + 1);
		}
	}

	public Card[] getSlotCards()
	{
		Card retValue[] = null;
		PlayArea area = getCards();
		if (area != null)
		{
			retValue = area.getSlots();
		}
		return retValue;
	}

	@Override
	public void onCardPlayedAt(Card aCard, int aIndex)
	{
		super.onCardPlayedAt(aCard, aIndex);
	}
}
