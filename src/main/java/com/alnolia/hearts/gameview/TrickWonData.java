package com.alnolia.hearts.gameview;

import com.alnolia.card.Player;

import java.util.Iterator;

/*
	keeps a Player, a trick count and an Iterator; player and iterator must not be null
 */
public class TrickWonData
{
	private Player player;

	private int tricks;

	/**
	 * The iterator is kept but never read from this class.
	 */
	private Iterator iterator;

	/**
	 * The asserts run only when assertions are enabled. The iterator is stored but has no getter.
	 */
	public TrickWonData(Player player, int tricks, Iterator iterator)
	{
		// With assertions off, null values are stored without complaint.
		assert player != null;
		assert iterator != null;

		this.player = player;
		this.tricks = tricks;
		this.iterator = iterator;
	}

	public Player getPlayer()
	{
		return player;
	}

	public int getTricks()
	{
		return tricks;
	}
}
