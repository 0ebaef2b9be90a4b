/** Stand-in for the module ln.deprecated_collection: the older read-only collection views of ln.base_collection. */
module ln.deprecated_collection {
	exports ln.base_collection;
	exports ln.base_collection.impl;
}
