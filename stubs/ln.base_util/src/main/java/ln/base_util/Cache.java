package ln.base_util;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for ln.base_util.Cache: interns values so that equal values share one instance. Entries
 * are held strongly and never evicted; safe for concurrent use.
 */
public final class Cache<T> {

	private final ConcurrentHashMap<T, T> instances = new ConcurrentHashMap<>();

	/** An empty cache. */
	public Cache() {
	}

	/**
	 * The instance already held that equals value, or value itself, which is then held for later
	 * calls. value must not be null.
	 */
	public T cache(final T value) {
		Objects.requireNonNull(value, "value");
		final T existing = instances.putIfAbsent(value, value);
		return existing != null ? existing : value;
	}
}
