/*
 * Mutable holder for a single Iterator, set at construction and replaceable later through its
 * setter.
 */
package com.alnolia.hearts.gameview;

import java.util.Iterator;

/*
	this class holds an Iterator
 */

public class IteratorWrapper
{
	private Iterator iterator;

	public IteratorWrapper(Iterator iterator)
	{
		setIterator(iterator);
	}

	public void setIterator(Iterator iterator)
	{
		this.iterator = iterator;
	}

	public Iterator getIterator()
	{
		return iterator;
	}
}
