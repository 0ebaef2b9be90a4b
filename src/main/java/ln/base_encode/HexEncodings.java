/*
 * Converts non-negative numbers to and from uppercase hexadecimal text. It supports free-length,
 * two-digit and four-digit forms, plus a reversed letter form built on the hex form. Encoding
 * writes digits right to left by masking the low nibble and shifting. Decoding checks the input
 * against compiled patterns, skips leading zeros, rejects values above Long.MAX_VALUE and
 * accumulates nibbles.
 */
package ln.base_encode;

import java.util.ServiceLoader;

import ln.base_data.text.CharBuffer;
import ln.base_lang.VM;
import ln.base_regex.api.RegEx;
import ln.base_regex.api.RegExService;

public class HexEncodings {

	/**
	 * Looked up during class initialization; the lambda offers a ServiceLoader tied to this
	 * class's loader, and both patterns below depend on this service.
	 */
	private static final RegExService regExService = VM.getServiceThrowError(RegExService.class,
			()->ServiceLoader.load(RegExService.class, HexEncodings.class.getClassLoader()));

	private static final RegEx hexRegEx = regExService.compile("[0-9A-Fa-f]*");
	/**
	 * The first character must be a non-zero hex digit, so a match skips leading zeros.
	 */
	private static final RegEx hexNumberRegEx = regExService.compile("[1-9A-Fa-f]{1}[0-9A-Fa-f]*");

	public static String encodeHex(long value) {
		if (value < 0) { throw new IllegalArgumentException("value must be greater than 0!"); }
		// Bit length of value: 255 gives 8 bits, rounded up to 2 digits, "FF"; 0 gives 0 bits but
		// still one digit, "0".
		int size = 64 - Long.numberOfLeadingZeros(value);
		size = Math.max((size + 3) / 4, 1);
		char[] result = new char[size];
		writeHexDigits(value, result, 0, size);
		return new String(result);
	}

	/**
	 * Fills the digit slots ending at offset+digits from right to left. It stops once val is
	 * exhausted or the slots run out, then returns the leftmost written slot relative to offset;
	 * for example digits 4 and val 0xA write slot 3 and return 3, leaving slots 0 to 2 untouched.
	 */
	static int writeHexDigits(long val, char[] buffer, int offset, int digits) {
		int charPos = digits;
		do {
			buffer[offset + --charPos] = hexDigitChars[(int) val & 0xF];
			// The unsigned shift lets the loop end even when the top bit is set.
			val >>>= 4;
		} while (val != 0 && charPos > 0);
		return charPos;
	}

	public static String encodeHexHH(int value) {
		if (value < 0 || value > 255) { throw new IllegalArgumentException("value must be >= 0 and <= 255 but is: " + value); }
		char[] result = new char[2];
		// For example, 171 gives 'A' and then 'B'.
		result[0] = toHexChar(value >> 4);
		result[1] = toHexChar(value & 0xf);
		return new String(result);
	}

	public static String encodeHexHHHH(int value) {
		if (value < 0 || value > 0xFFFF) { throw new IllegalArgumentException("value must be >= 0 and <= 65535 but is: " + value); }
		int lowByte = value & 0xFF;
		int highByte = (value >> 8);
		char[] result = new char[4];
		result[0] = toHexChar(highByte >> 4);
		result[1] = toHexChar(highByte & 0xf);
		result[2] = toHexChar(lowByte >> 4);
		result[3] = toHexChar(lowByte & 0xf);
		return new String(result);
	}

	public static int decodeHexHH(CharSequence value) throws DecodingException {
		if (value.length() != 2) {
			throw new IllegalArgumentException("length must be 2");
		}
		// Accepts either letter case; "ff" yields 255.
		return (hexValue(value.charAt(0)) << 4) + hexValue(value.charAt(1));
	}

	public static long decodeHex(CharSequence value) throws DecodingException {
		final String MAX = "7fffffffffffffff";
		final int MAX_LENGTH = MAX.length();
		if (value.length() == 0) {
			throw new IllegalArgumentException("value must not be empty");
		}

		// The whole input must be hex characters; decoding then uses the first run starting with a
		// non-zero digit, so "00ff" decodes from "ff".
		if (hexRegEx.matches(value)) {
			CharSequence matchingNumber = hexNumberRegEx.findFirstMatch(value);
			int length = matchingNumber.length();
			// Rejects more than 16 significant digits, or 16 digits comparing above MAX as text,
			// such as "8000000000000000", so the result stays within Long.MAX_VALUE.
			if (length > MAX_LENGTH || (length == MAX_LENGTH && matchingNumber.toString().compareTo(MAX) > 0)) {
				throw DecodingException.notDecodable(matchingNumber.toString());
			}
			long result = 0;
			for (int i=0;i<length;i++) {
				// The mask widens the digit value to long without sign extension.
				result = (result << 4) | (hexValue(matchingNumber.charAt(i)) & 0xFFFFFFFFL);
			}
			return result;
		}
		throw DecodingException.notDecodable(value.toString());
	}

	private static final String CESAR_ALPHABET = "KPOUTHWQXMVSZEFN";
	private static final String HEX_DIGITS = "0123456789ABCDEF";

	public static String encodeCesar(long value) {
		String hexString = encodeHex(value);
		CharBuffer buffer = new CharBuffer();
		// Digits come out least significant first: 16 is hex "10", giving 'K' for '0' and then 'P'
		// for '1', so "KP".
		for (int i=hexString.length()-1;i>=0;i--) {
			int indexInHexAlphabet = HEX_DIGITS.indexOf(hexString.charAt(i));
			assert indexInHexAlphabet != -1;
			buffer.append(CESAR_ALPHABET.charAt(indexInHexAlphabet));
		}
		return buffer.toString();
	}

	public static long decodeCesar(CharSequence value) throws DecodingException {
		CharBuffer buffer = new CharBuffer();
		// Walks backwards to undo the reversal and maps each letter to the hex digit at the same
		// index; "KP" becomes "10", which decodes to 16.
		for (int i=value.length()-1;i>=0;i--) {
			int indexInCesarAlphabet = CESAR_ALPHABET.indexOf(value.charAt(i));
			if (indexInCesarAlphabet == -1) {
				throw DecodingException.notDecodable(value);
			}
			buffer.append(HEX_DIGITS.charAt(indexInCesarAlphabet));
		}
		return decodeHex(buffer);
	}

	/**
	 * Only indices 0 to 15 are ever read, because callers mask with 0xF.
	 */
	private static final char[] hexDigitChars = new char[]{'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F','G','H'};

	private static char toHexChar(int value) {
		assert value >= 0 && value < 0x10;
		if (value <= 9) {
			return (char) ('0' + value);
		} else {
			return (char) ('A' + value - 10);
		}
	}

	/**
	 * Maps one hex character of either case to 0 to 15, and otherwise throws DecodingException.
	 */
	private static int hexValue(char c) throws DecodingException {
		if (c >= '0' && c <= '9') {
			return c-'0';
		}
		if (c >= 'A' && c <= 'F') {
			return c-'A'+10;
		}
		if (c >= 'a' && c <= 'f') {
			return c-'a'+10;
		}
		throw DecodingException.notDecodable(Character.toString(c));
	}

}
