package com.lucanet.base.collection.map;

import com.lucanet.base.collection.internal.MutableMap;

/** Stand-in for com.lucanet.base.collection.map.WMap: a writable map that iterates in insertion order. */
public interface WMap<K, V> extends RMap<K, V> {

	/** A new empty writable map. */
	static <K, V> WMap<K, V> of() {
		return new MutableMap<>();
	}

	/** Adds an entry; throws IllegalArgumentException when the key is already there. Returns this map. */
	WMap<K, V> inject(K key, V value);

	/** Adds an entry or replaces the value of a key already there. Returns this map. */
	WMap<K, V> force(K key, V value);
}
