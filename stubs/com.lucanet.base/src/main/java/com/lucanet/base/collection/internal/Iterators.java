package com.lucanet.base.collection.internal;

import com.lucanet.base.collection.iterate.ObjectIterator;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.function.Function;

/** Part of the stand-in for the module com.lucanet.base (not exported): read-only ObjectIterators over java.util iterators. */
public final class Iterators {

	private Iterators() {
	}

	/** A read-only ObjectIterator over the given iterator. */
	public static <T> ObjectIterator<T> wrap(Iterator<? extends T> source) {
		return new ObjectIterator<>() {
			@Override
			public boolean hasNext() {
				return source.hasNext();
			}

			@Override
			public T next() {
				return source.next();
			}
		};
	}

	/** An ObjectIterator that applies the mapper to each element of the source when it is reached. */
	public static <T, R> ObjectIterator<R> map(Iterator<? extends T> source, Function<? super T, ? extends R> mapper) {
		return new ObjectIterator<>() {
			@Override
			public boolean hasNext() {
				return source.hasNext();
			}

			@Override
			public R next() {
				return mapper.apply(source.next());
			}
		};
	}

	/** An ObjectIterator over the elements of first, then those of second. */
	public static <T> ObjectIterator<T> concat(Iterator<? extends T> first, Iterator<? extends T> second) {
		return new ObjectIterator<>() {
			@Override
			public boolean hasNext() {
				return first.hasNext() || second.hasNext();
			}

			@Override
			public T next() {
				if (first.hasNext()) {
					return first.next();
				}
				if (second.hasNext()) {
					return second.next();
				}
				throw new NoSuchElementException();
			}
		};
	}
}
