package com.alnolia.hearts.gameview;

import com.alnolia.card.Player;

import java.util.Iterator;

/*
	keeps a Player, an index and an Iterator
 */

public class PlayerTurnInfo
{
	private Player player;

	private int index;

	private Iterator iterator;


	//constructor of the class to initilise data member
	public PlayerTurnInfo(Player player, int index, Iterator iterator)
	{
		this.player = player;
		this.index = index;
		this.iterator = iterator;
	}

	//gettter method for player
	public Player getPlayer()
	{
		return player;
	}

	//getter method for index
	public int getIndex()
	{
		return index;
	}

	//getter for iterator
	public Iterator getIterator()
	{
		return iterator;
	}
}
