/*
 * Callback that takes a selected Contact and a boolean flag named proper.
 */
package com.alnolia.hearts.dialog;

import com.alnolia.card.Contact;

public interface SelectionListener
{
	public void onSelected(Contact selectedContact , boolean proper);
}
