package com.alnolia.hearts.gameview;

import com.alnolia.hearts.a.PassDirection;

/*
 	holds a PassDirection together with two int values
 */

public class ListItemRef
{
	private PassDirection item;

	private int index;

	private int count;

	/**
	 * Values are stored as given, with no checks, and cannot be changed after construction.
	 */
	public ListItemRef(PassDirection item, int index, int count)
	{
		this.item = item;
		this.index = index;
		this.count = count;
	}


	public PassDirection getItem()
	{
		return item;
	}

	public int getIndex()
	{
		return index;
	}

	public int getCount()
	{
		return count;
	}

}
