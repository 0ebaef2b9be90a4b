package com.lucanet.base.collection.map;

import com.lucanet.base.collection.internal.ImmutableLinkedMap;

import java.util.LinkedHashMap;

/** Stand-in for com.lucanet.base.collection.map.ILinkedMapBuilder: collects entries in insertion order and builds an ILinkedMap. */
public final class ILinkedMapBuilder<K, V> {

	private final LinkedHashMap<K, V> entries = new LinkedHashMap<>();

	private ILinkedMapBuilder() {
	}

	/** An empty builder. */
	public static <K, V> ILinkedMapBuilder<K, V> of() {
		return new ILinkedMapBuilder<>();
	}

	/** Adds an entry; throws IllegalArgumentException when the key is already there. Returns this builder. */
	public ILinkedMapBuilder<K, V> inject(K key, V value) {
		if (this.entries.containsKey(key)) {
			throw new IllegalArgumentException("duplicate key: " + key);
		}
		this.entries.put(key, value);
		return this;
	}

	/** Adds an entry; a key already there keeps its position and gets the new value. Returns this builder. */
	public ILinkedMapBuilder<K, V> force(K key, V value) {
		this.entries.put(key, value);
		return this;
	}

	/** An immutable map of the entries added so far; the builder stays usable. */
	public ILinkedMap<K, V> build() {
		return new ImmutableLinkedMap<>(new LinkedHashMap<>(this.entries));
	}
}
