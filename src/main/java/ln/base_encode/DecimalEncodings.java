/*
 * Each method wraps the JDK parse call and turns NumberFormatException into DecodingException with
 * the original cause attached, so callers handle a single checked exception type.
 */
package ln.base_encode;

/**
 * Reads decimal numbers from their plain text form, with an optional sign and no spaces.
 */
public final class DecimalEncodings {

	private DecimalEncodings() {
	}

	public static int decodeDecimalInt(CharSequence text) throws DecodingException {
		try {
			// A leading '+' or '-' is accepted. A value outside the int range, such as
			// "2147483648", throws.
			return Integer.parseInt(text.toString());
		} catch (NumberFormatException e) {
			throw DecodingException.notDecodable(text, e);
		}
	}

	public static long decodeDecimalLong(CharSequence text) throws DecodingException {
		try {
			return Long.parseLong(text.toString());
		} catch (NumberFormatException e) {
			throw DecodingException.notDecodable(text, e);
		}
	}

	public static double decodeDouble(String text) throws DecodingException {
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			throw DecodingException.notDecodable(text, e);
		}
	}
}
