package com.lucanet.base.collection.list;

import com.lucanet.base.collection.internal.ImmutableList;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for com.lucanet.base.collection.list.IListBuilder: collects elements in order and builds an IList. */
public final class IListBuilder<T> {

	private final List<T> elements;

	private IListBuilder(int initialCapacity) {
		this.elements = new ArrayList<>(initialCapacity);
	}

	/** An empty builder. */
	public static <T> IListBuilder<T> of() {
		return new IListBuilder<>(10);
	}

	/** An empty builder with room for the given number of elements. */
	public static <T> IListBuilder<T> ofInitialCapacity(int initialCapacity) {
		return new IListBuilder<>(initialCapacity);
	}

	/** Appends the element at the end; returns this builder. */
	public IListBuilder<T> inject(T element) {
		this.elements.add(element);
		return this;
	}

	/** An immutable list of the elements added so far; the builder stays usable. */
	public IList<T> build() {
		return ImmutableList.copyOf(this.elements);
	}
}
