package com.alnolia.hearts.gameview;

import com.alnolia.card.Card;
import com.alnolia.card.Hand;

/** 
 * keeps a Hand and a Card
 */
public class ContactPair 
{
	private Hand handler;
	
	private Card info;
	
	//constructor of thr class for initilising data member
	public ContactPair(Hand handler, Card info) 
	{
		this.handler = handler;
		this.info = info;
	}
	
	public Hand getHandler() 
	{ return handler; }
	
	public Card getPlayer() 
	{ return info; }
}
