package com.alnolia.virtualGifts;

import java.util.Iterator;
import java.util.Vector;

public class GiftCategory
{
	private String name = null;
	private int iconId = -1;
	private Vector items = null;
	
	/* GiftCategory
	 * Constructor
	 */
	public GiftCategory(String name)
	{
		this.name = name;
		this.items = new Vector();
	}
	
	/* addItem
	 * adds a gift item to the category
	 */
	public void addItem(GiftItem item)
	{
		if(items != null && !items.contains(item))
		{
			items.add(item);
			// The icon id is the first added item's gift id; it stays -1 while
			// the category is empty.
			if(iconId == -1)
			{
				iconId = item.getGiftId();
			}
		}
	}

	
	public String getName()
	{
		return name;
	}
	
	/* Taken from the first item added
	 * to the category
	 */
	public int getIconId()
	{
		return iconId;
	}
	
	public Iterator getItemIterator()
	{
		return items.iterator();
	}
}
