package com.lucanet.base.collection.map;

import com.lucanet.base.collection.iterate.ObjectIterable;

/** Stand-in for com.lucanet.base.collection.map.RMap: a readable map, iterable over its entries. */
public interface RMap<K, V> extends ObjectIterable<RMap.Entry<K, V>> {

	/** The number of entries. */
	int size();

	/** Whether there is an entry for the key. */
	boolean containsKey(K key);

	/** The value for the key; throws NoSuchElementException when there is no entry for it. */
	V get(K key);

	/** The value for the key, or null when there is no entry for it. */
	V getOrNull(K key);

	/** A read-only view of the keys, in the map's iteration order. */
	Iterable<K> keys();

	/** A read-only view of the values, in the map's iteration order. */
	Iterable<V> values();

	/** Stand-in for com.lucanet.base.collection.map.RMap.Entry: one key with its value. */
	interface Entry<K, V> {

		K key();

		V value();
	}
}
