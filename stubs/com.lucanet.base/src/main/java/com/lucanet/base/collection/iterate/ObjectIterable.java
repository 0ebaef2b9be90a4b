package com.lucanet.base.collection.iterate;

import com.lucanet.base.collection.internal.Iterators;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** Stand-in for com.lucanet.base.collection.iterate.ObjectIterable: an Iterable whose iterator is an ObjectIterator. */
public interface ObjectIterable<T> extends Iterable<T> {

	/** An iterable over a copy of the given elements, in array order. */
	@SafeVarargs
	static <T> ObjectIterable<T> of(T... items) {
		final List<T> copy = new ArrayList<>(items.length);
		for (T item : items) {
			copy.add(item);
		}
		return () -> Iterators.wrap(copy.iterator());
	}

	@Override
	ObjectIterator<T> iterator();

	/** A lazy view that applies the mapper to each element as it is iterated. */
	default <R> ObjectIterable<R> map(Function<? super T, ? extends R> mapper) {
		return () -> Iterators.map(this.iterator(), mapper);
	}

	/** A lazy view of this iterable's elements followed by those of the tail. */
	default ObjectIterable<T> followedBy(ObjectIterable<? extends T> tail) {
		return () -> Iterators.concat(this.iterator(), tail.iterator());
	}

	/** Whether there is no element; asks a fresh iterator. */
	default boolean isEmpty() {
		return !this.iterator().hasNext();
	}

	/** Whether there is at least one element. */
	default boolean isPresent() {
		return !this.isEmpty();
	}

	/** Whether the number of elements is known without iterating; an arbitrary iterable does not know it. */
	default boolean isSized() {
		return false;
	}
}
