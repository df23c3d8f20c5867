/*
 * A PlayerPair under another name, adding no fields or behaviour.
 */
package com.alnolia.hearts.gameview;

import com.alnolia.card.Card;
import com.alnolia.card.Player;

public class PlayerEntry extends PlayerPair
{
	public PlayerEntry(Player player, Card card)
	{
		super(player, card);
	}
}
