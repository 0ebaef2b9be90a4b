/** Stand-in for the module ln.base_jre: ln.base_data requires it but calls nothing in it. */
module ln.base_jre {
}
