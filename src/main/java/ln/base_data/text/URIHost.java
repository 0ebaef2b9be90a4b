package ln.base_data.text;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import ln.base_data.AbstractDataType;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;
import ln.base_data.i18n.UIName;

/**
 * The host of a URI or a connection (RFC 3986): a registered name or IPv4 address made of
 * letters, digits and "-._~!$&amp;'()*+,;=", or an IPv6 address in brackets, such as [::1], made
 * of hex digits, ':' and '.'. The URI form writes the host as it is, so no other character is
 * accepted.
 */
public final class URIHost extends AbstractUnicode<URIHost> {

	private static final long serialVersionUID = 1L;

	private static final String REG_NAME_MARKS = "-._~!$&'()*+,;=";

	public static final URIHost NIL = new URIHost();
	public static final Type TYPE = new Type();

	/**
	 * The empty text gives NIL; a text that is no host is refused.
	 */
	public static URIHost tryValueOf(CharSequence text) throws InvalidDataException {
		// The empty text gives NIL before either form is checked.
		if (text.length() == 0) {
			return NIL;
		}
		String host = text.toString();
		// A leading '[' selects the IPv6 form, e.g. "[::1]"; '[' is no reg-name mark, so only this
		// branch accepts it. The pattern checks characters, not address structure, so "[:::]"
		// passes.
		boolean valid = host.startsWith("[") ? host.matches("\\[[0-9A-Fa-f:.]+\\]") : isRegName(host);
		if (!valid) {
			throw InvalidDataException.illegalArguments(host);
		}
		return new URIHost(host);
	}

	private static boolean isRegName(String host) {
		for (int i = 0; i < host.length(); i++) {
			char c = host.charAt(i);
			// Only ASCII counts: '0' to '9' rather than Character.isDigit, which would accept the
			// digits of other scripts. '%' is no mark, so a percent-encoded host is refused.
			if (!isDigit(c) && !(c >= 'a' && c <= 'z') && !(c >= 'A' && c <= 'Z') && REG_NAME_MARKS.indexOf(c) < 0) {
				return false;
			}
		}
		return true;
	}

	private static boolean isDigit(char c) {
		return c >= '0' && c <= '9';
	}

	@JsonCreator
	private static URIHost fromJson(@JsonProperty("value") String value) {
		return value == null ? NIL : new URIHost(value);
	}

	private URIHost() {
		super(NIL_INSTANCE);
	}

	private URIHost(String value) {
		super(value);
	}

	@Override
	public Type getDataType() {
		return TYPE;
	}

	public static final class Type extends AbstractDataType<URIHost> {

		private Type() {
			super(161, NIL, ParameterCategory.OTHER);
		}

		@Override
		public UIName getUIName() {
			return UIName.DE("Host");
		}

		@Override
		protected String encodeNotNIL(URIHost data) {
			return data.stringValue();
		}

		@Override
		protected URIHost decodeNotNIL(String encoded) throws InvalidDataException {
			// Decoding applies the same check as tryValueOf, so a stored text that is no host
			// fails with InvalidDataException.
			return tryValueOf(encoded);
		}
	}
}
