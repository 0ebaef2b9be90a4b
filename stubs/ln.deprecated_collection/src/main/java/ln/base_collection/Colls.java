package ln.base_collection;

import java.util.LinkedHashSet;
import java.util.Set;

/** Stand-in for ln.base_collection.Colls: factories for the older collection views. */
public final class Colls {

	private Colls() {
	}

	/** A hash-set copy of the iterable's elements: duplicates appear once, in the order they first appear. */
	public static <T> WritableSet<T> newHashSet(Iterable<? extends T> items) {
		final Set<T> copy = new LinkedHashSet<>();
		for (T item : items) {
			copy.add(item);
		}
		final ReadableIterable<T> view = ReadableIterable.of(copy);
		return view::iterator;
	}
}
