package ln.base_collection;

import java.util.Iterator;

/** Stand-in for ln.base_collection.ReadableIterator: an Iterator of the older views; remove is not supported. */
public interface ReadableIterator<T> extends Iterator<T> {
}
