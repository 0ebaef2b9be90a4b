package com.lucanet.base.collection.map;

import com.lucanet.base.collection.internal.ImmutableLinkedMap;
import com.lucanet.base.collection.iterate.ObjectIterable;

import java.util.LinkedHashMap;

/** Stand-in for com.lucanet.base.collection.map.ILinkedMap: an immutable map that iterates in insertion order. */
public interface ILinkedMap<K, V> extends RMap<K, V> {

	/** The empty map. */
	static <K, V> ILinkedMap<K, V> of() {
		return new ImmutableLinkedMap<>(new LinkedHashMap<>());
	}

	/** A map of the given entries, in iteration order; for a repeated key the later value wins. */
	static <K, V> ILinkedMap<K, V> ofAll(ObjectIterable<? extends RMap.Entry<? extends K, ? extends V>> entries) {
		final LinkedHashMap<K, V> copy = new LinkedHashMap<>();
		for (RMap.Entry<? extends K, ? extends V> entry : entries) {
			copy.put(entry.key(), entry.value());
		}
		return new ImmutableLinkedMap<>(copy);
	}
}
