package ln.base_data.text;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import ln.base_data.AbstractDataType;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;
import ln.base_data.i18n.UIName;

/**
 * The host of a URI or a connection (RFC 3986): a registered name or IPv4 address made of
 * letters, digits and "-._~!$&amp;'()*+,;=", or an IPv6 address in brackets, such as [::1]. The
 * URI form writes the host as it is, so no other character is accepted.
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
		if (text.length() == 0) {
			return NIL;
		}
		String host = text.toString();
		boolean valid = host.startsWith("[")
				? host.length() > 2 && host.endsWith("]") && isIPv6(host.substring(1, host.length() - 1))
				: isRegName(host);
		if (!valid) {
			throw InvalidDataException.illegalArguments(host);
		}
		return new URIHost(host);
	}

	private static boolean isRegName(String host) {
		for (int i = 0; i < host.length(); i++) {
			char c = host.charAt(i);
			if (!isDigit(c) && !(c >= 'a' && c <= 'z') && !(c >= 'A' && c <= 'Z') && REG_NAME_MARKS.indexOf(c) < 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Eight groups of one to four hex digits separated by ':', where one "::" stands for one or
	 * more groups of zeros and the last two groups may be written as an IPv4 address.
	 */
	private static boolean isIPv6(String address) {
		int gap = address.indexOf("::");
		if (gap != address.lastIndexOf("::")) {
			return false;
		}
		String[] halves = gap < 0 ? new String[]{address} : new String[]{address.substring(0, gap), address.substring(gap + 2)};
		int groups = 0;
		for (int h = 0; h < halves.length; h++) {
			if (halves[h].isEmpty()) {
				continue;
			}
			String[] pieces = halves[h].split(":", -1);
			for (int i = 0; i < pieces.length; i++) {
				boolean last = h == halves.length - 1 && i == pieces.length - 1;
				if (last && isIPv4(pieces[i])) {
					groups += 2;
				} else if (isHexGroup(pieces[i])) {
					groups++;
				} else {
					return false;
				}
			}
		}
		return gap < 0 ? groups == 8 : groups <= 7;
	}

	private static boolean isHexGroup(String group) {
		if (group.isEmpty() || group.length() > 4) {
			return false;
		}
		for (int i = 0; i < group.length(); i++) {
			char c = group.charAt(i);
			if (!isDigit(c) && !(c >= 'a' && c <= 'f') && !(c >= 'A' && c <= 'F')) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Four decimal numbers 0 to 255 without leading zeros, separated by '.'.
	 */
	private static boolean isIPv4(String address) {
		String[] octets = address.split("\\.", -1);
		if (octets.length != 4) {
			return false;
		}
		for (String octet : octets) {
			if (octet.isEmpty() || octet.length() > 3 || (octet.length() > 1 && octet.charAt(0) == '0')) {
				return false;
			}
			for (int i = 0; i < octet.length(); i++) {
				if (!isDigit(octet.charAt(i))) {
					return false;
				}
			}
			if (Integer.parseInt(octet) > 255) {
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
			return tryValueOf(encoded);
		}
	}
}
