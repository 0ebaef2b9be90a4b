package com.lucanet.base.collection.internal;

import com.lucanet.base.collection.map.WMap;

import java.util.LinkedHashMap;
import java.util.Map;

/** Part of the stand-in for the module com.lucanet.base (not exported): the writable map behind WMap, on a LinkedHashMap. */
public final class MutableMap<K, V> extends MapSupport<K, V> implements WMap<K, V> {

	private final LinkedHashMap<K, V> entries = new LinkedHashMap<>();

	@Override
	Map<K, V> entries() {
		return this.entries;
	}

	@Override
	public WMap<K, V> inject(K key, V value) {
		if (this.entries.containsKey(key)) {
			throw new IllegalArgumentException("duplicate key: " + key);
		}
		this.entries.put(key, value);
		return this;
	}

	@Override
	public WMap<K, V> force(K key, V value) {
		this.entries.put(key, value);
		return this;
	}
}
