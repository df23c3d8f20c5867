/*
 * Single-method callback that receives one untyped value, which implementations must cast
 * themselves.
 */
package com.alnolia.hearts.gameview;

public interface ObjectCallback
{
	void accept(Object param);
}
