package com.lucanet.base.collection.internal;

import com.lucanet.base.collection.map.RMap;

/** Part of the stand-in for the module com.lucanet.base (not exported): an entry handed out while iterating a map. */
public record MapEntry<K, V>(K key, V value) implements RMap.Entry<K, V> {
}
