package com.lucanet.base.collection.iterate;

import java.util.Iterator;

/** Stand-in for com.lucanet.base.collection.iterate.ObjectIterator: an Iterator over objects; remove is not supported. */
public interface ObjectIterator<T> extends Iterator<T> {
}
