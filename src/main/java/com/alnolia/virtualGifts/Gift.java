package com.alnolia.virtualGifts;

/* Gift
 * # A gift bought at a table for a player: the request that BuyGiftTask sends
 */
public class Gift
{
	private String tableId = null;
	private String friendId = null;
	private String index = null;
	private String cost = null;
	
	/**
	 * All values are strings kept as given, including the cost and index. Nothing is parsed or
	 * checked.
	 */
	public Gift(String tableId, String friendId, String index, String cost)
	{
		this.tableId = tableId;
		this.friendId = friendId;
		this.index = index;
		this.cost = cost;
	}
	
	public String getTableId()
	{
		return tableId;
	}
	
	public String getFriendId()
	{
		return friendId;
	}
	
	public String getIndex()
	{
		return index;
	}
	
	public String getCost()
	{
		return cost;
	}
}
