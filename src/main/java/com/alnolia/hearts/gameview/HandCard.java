package com.alnolia.hearts.gameview;

import com.alnolia.card.Card;
import com.alnolia.card.Hand;

/** 
 * keeps a Hand and a Card
 */
public class HandCard 
{
	/**
	 * Both fields are set once in the constructor and kept as given, null included.
	 */
	private Hand hand;
	
	private Card card;
	
	//constructor of thr class for initilising data member
	public HandCard(Hand hand, Card card) 
	{
		this.hand = hand;
		this.card = card;
	}
	
	public Hand getHand() 
	{ return hand; }
	
	public Card getCard() 
	{ return card; }
}
