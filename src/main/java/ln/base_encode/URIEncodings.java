package ln.base_encode;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;

import ln.base_data.text.CharBuffer;
import ln.base_data.text.UnicodeData;

/**
 * Percent-encoding of the parts of a URI (RFC 3986): each part keeps the characters its grammar
 * allows there and writes every other character as the %XX escapes of its UTF-8 bytes.
 */
public final class URIEncodings {

	/**
	 * Uppercase hex digits, which RFC 3986 recommends for producers.
	 */
	private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	/** The characters that every part keeps: the unreserved ones, then the sub-delimiters. */
	private static final String UNRESERVED_AND_SUB_DELIMS = "-._~" + "!$&'()*+,;=";

	/**
	 * The parts of a URI that are percent-encoded, each with the marks it keeps beyond letters,
	 * digits, the unreserved and the sub-delimiting characters.
	 */
	public enum URIPart {
		/** The user before the ':' of the user info. */
		USER(""),
		/** The password after the ':' of the user info. */
		PASSWORD(":"),
		/** One segment of the path, between two '/'. */
		PATH_SEGMENT(":@"),
		/**
		 * The query and the fragment keep the same marks as a segment: RFC 3986 lets them keep '/'
		 * and '?' too, but AbstractURI's decoding ends the authority at the first '/' and reads a
		 * '#' before a '?' as misplaced, so those are escaped.
		 */
		QUERY(":@"),
		FRAGMENT(":@");

		private final String marks;

		URIPart(String marks) {
			// Every part keeps the common set plus its own extra marks.
			this.marks = UNRESERVED_AND_SUB_DELIMS + marks;
		}

		boolean keeps(int c) {
			// Only ASCII letters and digits are kept; a non-ASCII letter is escaped through its
			// UTF-8 bytes.
			return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || this.marks.indexOf(c) >= 0;
		}
	}

	private URIEncodings() {
	}

	/**
	 * The text written as the given part of a URI.
	 */
	public static String encode(URIPart part, UnicodeData<?> text) {
		String string = text.stringValue();
		CharBuffer buffer = new CharBuffer(string.length());
		// The string is encoded as UTF-8 bytes, so one non-ASCII character becomes several
		// escapes: "ä" gives "%C3%A4" and a space gives "%20".
		for (byte b : string.getBytes(StandardCharsets.UTF_8)) {
			int c = b & 0xFF;
			// Bytes from 0x80 up belong to multi-byte characters and are always escaped.
			if (c < 0x80 && part.keeps(c)) {
				buffer.append((char) c);
			} else {
				// The high nibble comes first, then the low one: 0xC3 gives "%C3".
				buffer.append('%').append(HEX_DIGITS[c >> 4]).append(HEX_DIGITS[c & 0xF]);
			}
		}
		return buffer.toString();
	}

	/**
	 * Reverses the percent-encoding of any part: each run of %XX escapes must be UTF-8, and every
	 * other character stays as it is.
	 */
	public static String decode(String encoded) throws DecodingException {
		// Text without '%' is returned as it is. A '+' is never turned into a space.
		if (encoded.indexOf('%') < 0) {
			return encoded;
		}
		CharBuffer buffer = new CharBuffer(encoded.length());
		// Each escape takes three characters, so no run can hold more bytes than this. "%C3%A4"
		// has 6 characters and gives 2 bytes.
		byte[] bytes = new byte[encoded.length() / 3];
		int i = 0;
		while (i < encoded.length()) {
			if (encoded.charAt(i) != '%') {
				buffer.append(encoded.charAt(i++));
				continue;
			}
			int count = 0;
			// A whole run of escapes is gathered before decoding, so a character split across
			// escapes decodes correctly. A run that ends mid-character fails.
			while (i < encoded.length() && encoded.charAt(i) == '%') {
				// Both hex digits must be present, so a trailing "%4" fails.
				int high = i + 2 < encoded.length() ? hexValue(encoded.charAt(i + 1)) : -1;
				int low = i + 2 < encoded.length() ? hexValue(encoded.charAt(i + 2)) : -1;
				if (high < 0 || low < 0) {
					throw DecodingException.notDecodable(encoded);
				}
				bytes[count++] = (byte) (high << 4 | low);
				i += 3;
			}
			try {
				// A fresh decoder reports malformed bytes instead of replacing them, so invalid
				// UTF-8 fails rather than giving U+FFFD.
				buffer.append(StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes, 0, count)));
			} catch (CharacterCodingException e) {
				throw DecodingException.notDecodable(encoded, e);
			}
		}
		return buffer.toString();
	}

	/**
	 * Returns -1 for any character that is not a hex digit.
	 */
	private static int hexValue(char c) {
		if (c >= '0' && c <= '9') {
			return c - '0';
		}
		if (c >= 'A' && c <= 'F') {
			return c - 'A' + 10;
		}
		if (c >= 'a' && c <= 'f') {
			return c - 'a' + 10;
		}
		return -1;
	}
}
