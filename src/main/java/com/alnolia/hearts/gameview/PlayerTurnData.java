package com.alnolia.hearts.gameview;

import com.alnolia.card.Player;

import java.util.Iterator;

/*
	keeps a Player, an index and an Iterator; player and iterator must not be null
 */
public class PlayerTurnData
{
	private Player player;

	private int index;

	private Iterator iterator;

	/**
	 * The asserts run only when assertions are enabled. The iterator is stored but has no getter.
	 */
	public PlayerTurnData(Player player, int index, Iterator iterator)
	{
		assert player != null;
		assert iterator != null;

		this.player = player;
		this.index = index;
		this.iterator = iterator;
	}

	public Player getPlayer()
	{
		return player;
	}

	public int getIndex()
	{
		return index;
	}
}
