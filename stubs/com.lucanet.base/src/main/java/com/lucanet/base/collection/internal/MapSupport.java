package com.lucanet.base.collection.internal;

import com.lucanet.base.collection.iterate.ObjectIterator;
import com.lucanet.base.collection.map.RMap;

import java.util.Collections;
import java.util.Map;
import java.util.NoSuchElementException;

/** Part of the stand-in for the module com.lucanet.base (not exported): reading members shared by the map types, on a java.util.Map. */
abstract class MapSupport<K, V> implements RMap<K, V> {

	/** The entries; subclasses decide whether they may change. */
	abstract Map<K, V> entries();

	@Override
	public int size() {
		return this.entries().size();
	}

	@Override
	public boolean isEmpty() {
		return this.entries().isEmpty();
	}

	@Override
	public boolean containsKey(K key) {
		return this.entries().containsKey(key);
	}

	@Override
	public V get(K key) {
		final Map<K, V> entries = this.entries();
		if (!entries.containsKey(key)) {
			throw new NoSuchElementException("no entry for key " + key);
		}
		return entries.get(key);
	}

	@Override
	public V getOrNull(K key) {
		return this.entries().get(key);
	}

	@Override
	public Iterable<K> keys() {
		return Collections.unmodifiableSet(this.entries().keySet());
	}

	@Override
	public Iterable<V> values() {
		return Collections.unmodifiableCollection(this.entries().values());
	}

	@Override
	public ObjectIterator<RMap.Entry<K, V>> iterator() {
		return Iterators.map(this.entries().entrySet().iterator(), e -> new MapEntry<>(e.getKey(), e.getValue()));
	}

	@Override
	public String toString() {
		return this.entries().toString();
	}
}
