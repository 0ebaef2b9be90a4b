package com.lucanet.base.collection.internal;

import com.lucanet.base.collection.iterate.ObjectIterator;
import com.lucanet.base.collection.set.ISet;

import java.io.Serializable;
import java.util.LinkedHashSet;

/** Part of the stand-in for the module com.lucanet.base (not exported): the immutable set behind ISet, on a LinkedHashSet. */
public final class ImmutableSet<T> implements ISet<T>, Serializable {

	private static final long serialVersionUID = 1L;

	private final LinkedHashSet<T> elements;

	private ImmutableSet(LinkedHashSet<T> elements) {
		this.elements = elements;
	}

	/** A set of the distinct elements, in the order they first appear. */
	public static <T> ImmutableSet<T> copyOf(Iterable<? extends T> items) {
		final LinkedHashSet<T> copy = new LinkedHashSet<>();
		for (T item : items) {
			copy.add(item);
		}
		return new ImmutableSet<>(copy);
	}

	@Override
	public boolean contains(T element) {
		return this.elements.contains(element);
	}

	@Override
	public int size() {
		return this.elements.size();
	}

	@Override
	public boolean isEmpty() {
		return this.elements.isEmpty();
	}

	@Override
	public ObjectIterator<T> iterator() {
		return Iterators.wrap(this.elements.iterator());
	}

	/** Equal to another set of this kind with equal elements, in any order. */
	@Override
	public boolean equals(Object o) {
		return o == this || o instanceof ImmutableSet<?> other && this.elements.equals(other.elements);
	}

	@Override
	public int hashCode() {
		return this.elements.hashCode();
	}

	@Override
	public String toString() {
		return this.elements.toString();
	}
}
