package com.alnolia.hearts.gameview;

import com.alnolia.card.Card;
import com.alnolia.card.Player;

/**
 * keeps a Player and a Card, neither of which may be null
 */
public class PlayerPair
{

	private Player player;

	private Card info;

	/**
	 * The asserts reject null only when assertions are enabled; otherwise nulls are stored.
	 */
	public PlayerPair(Player player, Card info)
	{
		assert player != null;
		assert info != null;

		this.player = player;
		this.info = info;
	}

	public Player getPlayer()
	{
		return player;
	}

	public Card getInfo()
	{
		return info;
	}
}
