package com.lucanet.base.collection.internal;

import com.lucanet.base.collection.map.ILinkedMap;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/** Part of the stand-in for the module com.lucanet.base (not exported): the immutable map behind ILinkedMap, on a LinkedHashMap. */
public final class ImmutableLinkedMap<K, V> extends MapSupport<K, V> implements ILinkedMap<K, V>, Serializable {

	private static final long serialVersionUID = 1L;

	private final LinkedHashMap<K, V> entries;

	/** Takes over the given map, which the caller must not keep or change. */
	public ImmutableLinkedMap(LinkedHashMap<K, V> entries) {
		this.entries = entries;
	}

	@Override
	Map<K, V> entries() {
		return this.entries;
	}

	/** Equal to another map of this kind with equal entries, in any order. */
	@Override
	public boolean equals(Object o) {
		return o == this || o instanceof ImmutableLinkedMap<?, ?> other && this.entries.equals(other.entries);
	}

	@Override
	public int hashCode() {
		return this.entries.hashCode();
	}
}
