package ln.base_data.locale.parse;

import ln.base_data.InvalidDataException;
import ln.base_data.text.CharBuffer;

/**
 * Reads a run of decimal digits, optionally introduced by a separator character, skipping
 * grouping separators between digits, optionally with a leading sign.
 */
public abstract class DigitsParserPart<R extends ParserResult> extends ParserPart<R> {

	private final boolean optional;
	private final char groupingSeparator;
	private final char introducingSeparator;
	private final boolean signAllowed;

	/**
	 * A separator of (char) 0 means none.
	 */
	protected DigitsParserPart(boolean optional, char groupingSeparator, char introducingSeparator, boolean signAllowed) {
		this.optional = optional;
		this.groupingSeparator = groupingSeparator;
		this.introducingSeparator = introducingSeparator;
		this.signAllowed = signAllowed;
	}

	@Override
	protected final void parse(CharSequenceToParse input, R parserResult) throws InvalidDataException {
		// If the text does not go on with the introducing separator, nothing is read and the
		// result is not marked invalid, even when the part is not optional.
		if (this.introducingSeparator != 0) {
			if (!input.hasNext()) {
				return;
			}
			if (input.nextChar() != this.introducingSeparator) {
				input.resumeLastChar();
				return;
			}
		}
		CharBuffer digits = new CharBuffer();
		// A leading - or + is kept with the digits, and only when a sign is allowed.
		if (this.signAllowed && input.hasNext()) {
			char c = input.nextChar();
			if (c == '-' || c == '+') {
				digits.append(c);
			} else {
				input.resumeLastChar();
			}
		}
		int digitCount = 0;
		while (input.hasNext()) {
			char c = input.nextChar();
			if (c >= '0' && c <= '9') {
				digits.append(c);
				digitCount++;
			} else if (this.groupingSeparator == 0 || c != this.groupingSeparator || digitCount == 0) {
				input.resumeLastChar();
				break;
			}
		}
		if (digitCount == 0 && !this.optional) {
			parserResult.setInvalid();
		}
		// Called even when no digit was read. The digits may then be empty or hold only a sign.
		parsed(parserResult, digits);
	}

	/**
	 * Records the digits read, with the sign if one was read.
	 */
	protected abstract void parsed(R parserResult, CharSequence digits) throws InvalidDataException;
}
