package com.lucanet.base.collection.internal;

import com.lucanet.base.collection.iterate.ObjectIterable;
import com.lucanet.base.collection.iterate.ObjectIterator;
import com.lucanet.base.collection.list.IList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/** Part of the stand-in for the module com.lucanet.base (not exported): the immutable list behind IList, on an ArrayList. */
public final class ImmutableList<T> implements IList<T>, Serializable {

	private static final long serialVersionUID = 1L;

	private final ArrayList<T> elements;

	private ImmutableList(ArrayList<T> elements) {
		this.elements = elements;
	}

	public static <T> ImmutableList<T> copyOf(Collection<? extends T> items) {
		return new ImmutableList<>(new ArrayList<>(items));
	}

	public static <T> ImmutableList<T> copyOf(Iterable<? extends T> items) {
		final ArrayList<T> copy = new ArrayList<>();
		for (T item : items) {
			copy.add(item);
		}
		return new ImmutableList<>(copy);
	}

	@Override
	public T get(int index) {
		return this.elements.get(index);
	}

	@Override
	public int indexOf(T element) {
		return this.elements.indexOf(element);
	}

	@Override
	public boolean contains(T element) {
		return this.elements.contains(element);
	}

	@Override
	public boolean containsAll(ObjectIterable<? extends T> other) {
		for (T element : other) {
			if (!this.elements.contains(element)) {
				return false;
			}
		}
		return true;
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

	/** Equal to another list of this kind with equal elements in the same order. */
	@Override
	public boolean equals(Object o) {
		return o == this || o instanceof ImmutableList<?> other && this.elements.equals(other.elements);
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
