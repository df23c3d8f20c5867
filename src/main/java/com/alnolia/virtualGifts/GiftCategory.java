package com.alnolia.virtualGifts;

import java.util.Iterator;
import java.util.Vector;

public class GiftCategory
{
	private String name = null;
	private int price = -1;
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
			// The price comes from the first added item's gift id, not its cost; it stays -1 while
			// the category is empty.
			if(price == -1)
			{
				price = item.getGiftId();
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
	public int getPrice()
	{
		return price;
	}
	
	public Iterator getItemIterator()
	{
		return items.iterator();
	}
}
