/*
 * Handles the buy dialog's buy button. If the cocos2d director's activity is a
 * HeartsViewController, it sends this item's gift to the activity's playerJid with false as the
 * last sendGift argument.
 */
package com.alnolia.virtualGifts;

import android.app.Dialog;
import android.view.View;

import com.alnolia.hearts.gameview.HeartsViewController;

class BuyGiftClickListener implements View.OnClickListener
{
	final GiftItemAdapter adapter;
	private final GiftItem item;
	private final Dialog dialog;
	
	BuyGiftClickListener(GiftItemAdapter adapter, GiftItem item, Dialog dialog)
	{
		this.adapter = adapter;
		this.item = item;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		if(org.cocos2d.nodes.CCDirector.sharedDirector().getActivity() instanceof HeartsViewController)
		{
			((HeartsViewController)org.cocos2d.nodes.CCDirector.sharedDirector().getActivity())
				.sendGift(adapter.activity.playerJid, 
			    		item.getCost(), ""+item.getGiftId(), false);
		}
		// Runs whether or not a gift was sent, so the dialog and the gifts activity close either
		// way.
		dialog.dismiss();
		adapter.activity.finish();
	}
}
