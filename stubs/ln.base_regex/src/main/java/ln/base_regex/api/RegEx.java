package ln.base_regex.api;

/** Stand-in for ln.base_regex.api.RegEx: a compiled regular expression. */
public interface RegEx {

	/** Whether the whole input matches. */
	boolean matches(CharSequence input);

	/** The first part of the input that matches, or an empty sequence when nothing does. */
	CharSequence findFirstMatch(CharSequence input);
}
