package ln.base_data.locale.format;

import ln.base_data.text.CharBuffer;

/**
 * Writes a whole number padded with leading zeros to a fixed number of digits.
 */
public abstract class IntegerWithLeadingZeroFormatPart<T> extends FormatPart<T> {

	private final int digits;

	protected IntegerWithLeadingZeroFormatPart(int digits) {
		this.digits = digits;
	}

	/**
	 * Writes the value padded to the given number of digits. For example, with 2 digits, 7 becomes
	 * 07.
	 */
	protected final void fill(long value, CharBuffer buffer) {
		buffer.appendWithLeadingZero(value, this.digits);
	}
}
