package ln.base_collection;

/** Stand-in for ln.base_collection.ReadableMap: an older read-only map view. */
public interface ReadableMap<K, V> {

	/** Whether the map has no entry. */
	boolean isEmpty();

	/** The value for the key, or null when there is no entry for it. */
	V getIfPresent(K key);

	/** The entries, in the map's iteration order. */
	ReadableIterable<Entry<K, V>> entries();

	/** Stand-in for ln.base_collection.ReadableMap.Entry: one key with its value. */
	interface Entry<K, V> {

		K getKey();

		V getValue();
	}
}
