/*
 * Same shape as ObjectCallback: one method that takes a single untyped value.
 */
package com.alnolia.hearts.gameview;

public interface ValueCallback
{
	void accept( Object param );
}
