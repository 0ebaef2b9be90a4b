package com.lucanet.base.collection.set;

import com.lucanet.base.collection.ICollection;
import com.lucanet.base.collection.internal.ImmutableSet;
import com.lucanet.base.collection.iterate.ObjectIterable;

import java.util.List;

/** Stand-in for com.lucanet.base.collection.set.ISet: an immutable set that iterates in insertion order. */
public interface ISet<T> extends ICollection<T> {

	/** The empty set. */
	static <T> ISet<T> of() {
		return ImmutableSet.copyOf(List.of());
	}

	/** A set of the distinct elements of the iterable, in the order they first appear. */
	static <T> ISet<T> ofAll(ObjectIterable<? extends T> items) {
		return ImmutableSet.copyOf(items);
	}
}
