package ln.base_collection;

/** Stand-in for ln.base_collection.WritableSet: an older set view; it is iterable over its distinct elements. */
public interface WritableSet<T> extends ReadableIterable<T> {
}
