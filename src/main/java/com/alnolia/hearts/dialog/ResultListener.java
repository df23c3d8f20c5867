/*
 * Callback that takes the sending object and an integer action type.
 */
package com.alnolia.hearts.dialog;

public interface ResultListener
{
	public void onResult(Object sender, int actionType);
}
