/** Stand-in for the module ln.base_regex: regular expressions on java.util.regex. */
module ln.base_regex {
    exports ln.base_regex.api;
    uses ln.base_regex.api.RegExService;
    provides ln.base_regex.api.RegExService with ln.base_regex.impl.JavaRegExService;
}
