package ln.base_collection;

import java.util.Iterator;

/** Stand-in for ln.base_collection.ReadableIterable: an Iterable of the older views whose iterator is a ReadableIterator. */
public interface ReadableIterable<T> extends Iterable<T> {

	/** A read-only live view of the given Iterable; nothing is copied. */
	static <T> ReadableIterable<T> of(Iterable<? extends T> source) {
		return () -> {
			final Iterator<? extends T> iterator = source.iterator();
			return new ReadableIterator<T>() {
				@Override
				public boolean hasNext() {
					return iterator.hasNext();
				}

				@Override
				public T next() {
					return iterator.next();
				}
			};
		};
	}

	@Override
	ReadableIterator<T> iterator();
}
