package com.lucanet.base.collection.set;

import com.lucanet.base.collection.internal.ImmutableSet;

import java.util.LinkedHashSet;
import java.util.Set;

/** Stand-in for com.lucanet.base.collection.set.ISetBuilder: collects distinct elements in insertion order and builds an ISet. */
public final class ISetBuilder<T> {

	private final Set<T> elements = new LinkedHashSet<>();

	private ISetBuilder() {
	}

	/** An empty builder. */
	public static <T> ISetBuilder<T> of() {
		return new ISetBuilder<>();
	}

	/** Adds the element; an element equal to one already added is ignored. Returns this builder. */
	public ISetBuilder<T> inject(T element) {
		this.elements.add(element);
		return this;
	}

	/** An immutable set of the elements added so far; the builder stays usable. */
	public ISet<T> build() {
		return ImmutableSet.copyOf(this.elements);
	}
}
