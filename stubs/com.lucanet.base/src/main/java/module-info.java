/** Stand-in for the module com.lucanet.base: immutable lists, sets and linked maps, their builders, writable maps and sets, and iterables. */
module com.lucanet.base {
	exports com.lucanet.base.collection;
	exports com.lucanet.base.collection.iterate;
	exports com.lucanet.base.collection.list;
	exports com.lucanet.base.collection.map;
	exports com.lucanet.base.collection.set;
}
