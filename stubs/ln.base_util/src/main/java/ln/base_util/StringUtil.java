package ln.base_util;

/** Stand-in for ln.base_util.StringUtil: null-safe text checks. */
public final class StringUtil {

	private StringUtil() {
	}

	/** True for null or text without characters; blanks count as content. */
	public static boolean isEmpty(final CharSequence text) {
		return text == null || text.length() == 0;
	}
}
