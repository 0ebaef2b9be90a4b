package ln.base_collection.impl;

import ln.base_collection.ReadableIterable;

/** Stand-in for ln.base_collection.impl.AbstractReadableIterable: a base class for ReadableIterables; subclasses supply iterator(). */
public abstract class AbstractReadableIterable<T> implements ReadableIterable<T> {

	protected AbstractReadableIterable() {
	}
}
