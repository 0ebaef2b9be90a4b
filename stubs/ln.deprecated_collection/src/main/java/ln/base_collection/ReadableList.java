package ln.base_collection;

/** Stand-in for ln.base_collection.ReadableList: an older read-only list view. */
public interface ReadableList<T> extends ReadableIterable<T> {

	/** Whether the list has no element. */
	boolean isEmpty();
}
