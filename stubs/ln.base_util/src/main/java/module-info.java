/** Stand-in for the module ln.base_util: the compare, hash, math, date, text, caching and binary stream helpers that ln.base_data calls. */
module ln.base_util {
	exports ln.base_util;
}
