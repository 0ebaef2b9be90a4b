package ln.base_util;

/** Stand-in for ln.base_util.FormatUtil: cutting and padding text for fixed-width display. */
public final class FormatUtil {

	private FormatUtil() {
	}

	/** The last length characters of text, or all of it when it is shorter, e.g. right("003", 2) is "03". */
	public static String right(final String text, final int length) {
		if (length <= 0) {
			return "";
		}
		return text.length() <= length ? text : text.substring(text.length() - length);
	}

	/** The last length characters of the decimal form of value, e.g. right(2014, 2) is "14". */
	public static String right(final int value, final int length) {
		return right(String.valueOf(value), length);
	}

	/** text with zeros put in front up to length characters, e.g. ("5", 3) gives "005"; longer text is unchanged. */
	public static String fillLeadingZero(final String text, final int length) {
		final int missing = length - text.length();
		if (missing <= 0) {
			return text;
		}
		return "0".repeat(missing) + text;
	}
}
