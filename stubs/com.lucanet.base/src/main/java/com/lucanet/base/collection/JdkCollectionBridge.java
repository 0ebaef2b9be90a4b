package com.lucanet.base.collection;

import com.lucanet.base.collection.internal.Iterators;
import com.lucanet.base.collection.iterate.ObjectIterable;

/** Stand-in for com.lucanet.base.collection.JdkCollectionBridge: adapts java.lang types to this library's types. */
public final class JdkCollectionBridge {

	private JdkCollectionBridge() {
	}

	/** A read-only live view of the given Iterable; nothing is copied. */
	public static <T> ObjectIterable<T> asYdkObjectIterable(Iterable<? extends T> iterable) {
		return () -> Iterators.wrap(iterable.iterator());
	}
}
