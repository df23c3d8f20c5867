package com.alnolia.hearts.gameview;

import com.alnolia.hearts.a.PassDirection;

import java.util.Iterator;

/*
  this class keeps an Iterator and a PassDirection

 */
public class IteratorTarget
{
	/**
	 * Both fields can be replaced through setters after construction, so the iterator and target
	 * may change at any time.
	 */
	private Iterator iterator;

	private PassDirection target;

	//constructor to initilize data member
	public IteratorTarget(Iterator iterator, PassDirection target)
	{
		setIterator(iterator);
		setTarget(target);
	}

	//setter method for iterator
	public void setIterator(Iterator iterator)
	{
		this.iterator = iterator;
	}

	// getter method for iterator
	public Iterator getIterator()
	{
		return iterator;
	}

	// setter method for target
	public void setTarget(PassDirection target)
	{
		this.target = target;
	}

	// getter method for target
	public PassDirection getTarget()
	{
		return target;
	}
}
