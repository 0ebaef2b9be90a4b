package ln.base_data.text;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Locale;

import ln.base_data.AbstractDataType;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;
import ln.base_data.i18n.UIName;

/**
 * The scheme of a URI, such as http or file: a letter followed by letters, digits, '+', '-' or
 * '.' (RFC 3986). Schemes do not depend on case, so the value is kept in lower case.
 */
public final class URIScheme extends AbstractUnicode<URIScheme> {

	private static final long serialVersionUID = 1L;

	public static final URIScheme NIL = new URIScheme();

	/**
	 * These are built directly, not through tryValueOf, so each text must already be a valid
	 * scheme in lower case. They come after NIL and before TYPE.
	 */
	public static final URIScheme HTTP = new URIScheme("http");
	public static final URIScheme HTTPS = new URIScheme("https");
	public static final URIScheme FILE = new URIScheme("file");
	/** The scheme of this library's own URIs, such as a resource in the class path. */
	public static final URIScheme LN = new URIScheme("ln");

	public static final Type TYPE = new Type();

	/**
	 * The empty text gives NIL; a text that is no scheme is refused.
	 */
	public static URIScheme tryValueOf(CharSequence text) throws InvalidDataException {
		if (text.length() == 0) {
			return NIL;
		}
		if (!isScheme(text)) {
			throw InvalidDataException.illegalArguments(text);
		}
		// Locale.ROOT keeps the lowering the same everywhere. Under a Turkish default locale,
		// "FILE" would get a dotless i. "HTTP" gives "http".
		return new URIScheme(text.toString().toLowerCase(Locale.ROOT));
	}

	private static boolean isScheme(CharSequence text) {
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			boolean letter = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
			// The first character must be a letter; digits, '+', '-' and '.' count only after it.
			// So "1a" and "+x" are refused and "svn+ssh" passes. Only ASCII letters count.
			if (!letter && (i == 0 || !((c >= '0' && c <= '9') || c == '+' || c == '-' || c == '.'))) {
				return false;
			}
		}
		return true;
	}

	@JsonCreator
	private static URIScheme fromJson(@JsonProperty("value") String value) {
		return value == null ? NIL : new URIScheme(value);
	}

	private URIScheme() {
		super(NIL_INSTANCE);
	}

	private URIScheme(String value) {
		super(value);
	}

	@Override
	public Type getDataType() {
		return TYPE;
	}

	public static final class Type extends AbstractDataType<URIScheme> {

		private Type() {
			super(162, NIL, ParameterCategory.OTHER);
		}

		@Override
		public UIName getUIName() {
			return UIName.DE("URI-Schema");
		}

		@Override
		protected String encodeNotNIL(URIScheme data) {
			return data.stringValue();
		}

		@Override
		protected URIScheme decodeNotNIL(String encoded) throws InvalidDataException {
			// Decoding applies the same check and lower-casing as tryValueOf, so "HTTP" decodes to
			// "http".
			return tryValueOf(encoded);
		}
	}
}
