package com.lucanet.base.collection.list;

import com.lucanet.base.collection.ICollection;
import com.lucanet.base.collection.internal.ImmutableList;
import com.lucanet.base.collection.iterate.ObjectIterable;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for com.lucanet.base.collection.list.IList: an immutable list. */
public interface IList<T> extends ICollection<T> {

	/** A list of the given elements, in array order (the array is copied); no argument gives an empty list. */
	@SafeVarargs
	static <T> IList<T> of(T... items) {
		final List<T> copy = new ArrayList<>(items.length);
		for (T item : items) {
			copy.add(item);
		}
		return ImmutableList.copyOf(copy);
	}

	/** A list of the elements of the iterable, in iteration order. */
	static <T> IList<T> ofAll(ObjectIterable<? extends T> items) {
		return ImmutableList.copyOf(items);
	}

	/** The element at the index; throws IndexOutOfBoundsException outside 0 to size() - 1. */
	T get(int index);

	/** The index of the first element equal to the given one, or -1. */
	int indexOf(T element);

	/** Whether every element of the iterable is contained. */
	boolean containsAll(ObjectIterable<? extends T> elements);
}
