package com.lucanet.base.collection.internal;

import com.lucanet.base.collection.set.WSet;

import java.util.HashSet;

/** Part of the stand-in for the module com.lucanet.base (not exported): the writable set behind WSet, on a HashSet. */
public final class MutableSet<T> implements WSet<T> {

	private final HashSet<T> elements = new HashSet<>();

	@Override
	public WSet<T> presentAll(Iterable<? extends T> items) {
		for (T item : items) {
			this.elements.add(item);
		}
		return this;
	}

	@Override
	public boolean contains(T element) {
		return this.elements.contains(element);
	}

	@Override
	public void clear() {
		this.elements.clear();
	}

	@Override
	public String toString() {
		return this.elements.toString();
	}
}
