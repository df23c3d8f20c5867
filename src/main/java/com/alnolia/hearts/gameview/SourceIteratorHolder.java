package com.alnolia.hearts.gameview;

import com.alnolia.card.Hand;

import java.util.Iterator;

/*
 this class keeps a Hand and an Iterator
 */
public class SourceIteratorHolder {

	private Hand source;

	private Iterator iterator;

	//constructor of the class  initilizing data members
	public SourceIteratorHolder(Hand source, Iterator iterator) {
		this.source = source;
		this.iterator = iterator;
	}

	public Hand getSource() {
		return this.source;
	}

	public Iterator getIterator() {
		return this.iterator;
	}
}
