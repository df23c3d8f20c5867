package com.alnolia.virtualGifts;

import java.util.ArrayList;

/* GiftCatalog
 * # Contains all the gift items with their category
 */
public class GiftCatalog
{
	private ArrayList categories = null;
	/**
	 * Stored only; nothing in this class checks purchases against it.
	 */
	private int balance = 0;
	private String title = null;
	
	/* GiftCatalog
	 * Constructor
	 */
	public GiftCatalog()
	{
		categories = new ArrayList();
	}
	
	/* addCategory
	 * add a category to the catalog
	 */
	public void addCategory(GiftCategory category)
	{
		// Duplicate categories are ignored, so the list never shows a category twice.
		if(categories != null && !categories.contains(category))
		{
			categories.add(category);
		}
	}
	
	public ArrayList getCategories()
	{
		// Never null after construction, but this still keeps callers from getting null.
		if(categories == null)
		{
			categories = new ArrayList();
		}
		
		return categories;
	}
	
	public void setBalance(int balance)
	{
		this.balance = balance;
	}
	
	public int getBalance()
	{
		return balance;
	}
	
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	public String getTitle()
	{
		return title;
	}
}
