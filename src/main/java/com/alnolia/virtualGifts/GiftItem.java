package com.alnolia.virtualGifts;

/* GiftItem
 * # One gift of the store: its name, its cost and its tile index in the gift sheet
 */
public class GiftItem
{
	private String name = null;
	private String cost = null;
	/**
	 * The constructor always overwrites this, so -1 is never seen.
	 */
	private int giftId = -1;
	
	/**
	 * The cost stays a string as given.
	 */
	public GiftItem(String name, String cost, int giftId)
	{
		this.name = name;
		this.cost = cost;
		this.giftId = giftId;
	}
	
	public String getName()
	{
		return name;
	}
	
	public String getCost()
	{
		return cost;
	}
	
	public int getGiftId()
	{
		return giftId;
	}
}
