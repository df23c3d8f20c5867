/*
 * Handles the buy dialog's cancel button: it only dismisses the dialog, leaving the gifts screen
 * open and sending nothing.
 */
package com.alnolia.virtualGifts;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener
{
	final GiftItemAdapter adapter;
	private final Dialog dialog;
	
	DismissDialogClickListener(GiftItemAdapter adapter, Dialog dialog)
	{
		this.adapter = adapter;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
