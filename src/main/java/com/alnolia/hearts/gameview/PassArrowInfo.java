package com.alnolia.hearts.gameview;

import com.alnolia.hearts.a.PassDirection;

/*
 	holds a PassDirection together with two int values
 */

public class PassArrowInfo
{
	/**
	 * Null or out-of-range values are kept unchanged. The fields have no setters.
	 */
	private PassDirection direction;

	private int cardCount;

	private int trickIndex;

	/**
	 * Values are stored as given, with no checks, and cannot be changed after construction.
	 */
	public PassArrowInfo(PassDirection direction, int cardCount, int trickIndex)
	{
		this.direction = direction;
		this.cardCount = cardCount;
		this.trickIndex = trickIndex;
	}


	public PassDirection getDirection()
	{
		return direction;
	}

	public int getCardCount()
	{
		return cardCount;
	}

	public int getTrickIndex()
	{
		return trickIndex;
	}

}
