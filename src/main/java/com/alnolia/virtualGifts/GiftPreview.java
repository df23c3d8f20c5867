/*
 * Holds two Player sprites and a Bitmap for a gift preview. The constructor asserts that all three
 * are non-null, which is checked only when assertions are enabled.
 */
package com.alnolia.virtualGifts;

import android.graphics.Bitmap;

import com.alnolia.card.Player;

public class GiftPreview
{
	private Player normalSprite;
	private Player selectedSprite;
	private Bitmap bitmap;
	
	public GiftPreview(Player normalSprite, Player selectedSprite, Bitmap bitmap)
	{
		assert(normalSprite != null);
		assert(selectedSprite != null);
		assert(bitmap != null);
		this.normalSprite =  normalSprite;
		this.selectedSprite = selectedSprite;
		this.bitmap = bitmap;
	}
	
	public Player getSelectedSprite()
	{
		return selectedSprite;
	}
	
	public  Bitmap getBitmap()
	{
		return bitmap;
	}
}
