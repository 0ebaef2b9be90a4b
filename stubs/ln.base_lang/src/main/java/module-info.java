/** Stand-in for the module ln.base_lang: service lookup helpers that ln.base_data calls. */
module ln.base_lang {
    exports ln.base_lang;
}
