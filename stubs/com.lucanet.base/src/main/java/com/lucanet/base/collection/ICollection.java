package com.lucanet.base.collection;

import com.lucanet.base.collection.iterate.ObjectIterable;

/** Stand-in for com.lucanet.base.collection.ICollection: a finite collection that knows its size. */
public interface ICollection<T> extends ObjectIterable<T> {

	/** The number of elements. */
	int size();

	/** Whether an element equal to the given one (by equals) is contained. */
	boolean contains(T element);
}
