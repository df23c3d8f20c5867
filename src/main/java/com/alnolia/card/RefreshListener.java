/*
 * Parameterless callback that Player fires after its points or tricks change.
 */
package com.alnolia.card;

public interface RefreshListener 
{
	public void onRefresh();
}
