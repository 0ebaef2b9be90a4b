/** Stand-in for the module ln.base_backstage: ln.base_data requires it but calls nothing in it. */
module ln.base_backstage {
}
