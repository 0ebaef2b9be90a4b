package com.lucanet.base.collection.set;

import com.lucanet.base.collection.internal.MutableSet;

/** Stand-in for com.lucanet.base.collection.set.WSet: a writable hash set. */
public interface WSet<T> {

	/** A new empty writable set. */
	static <T> WSet<T> of() {
		return new MutableSet<>();
	}

	/** Adds every element of the iterable that is not contained yet; returns this set. */
	WSet<T> presentAll(Iterable<? extends T> elements);

	/** Whether an element equal to the given one is contained. */
	boolean contains(T element);

	/** Removes all elements. */
	void clear();
}
