package ln.base_data.num;

import ln.base_data.locale.parse.ParserResult;

/**
 * What the number parser read: the sign, the digits of the integer, fractional and exponent parts,
 * or NaN or infinity.
 */
final class NumberParserResult extends ParserResult {

	/**
	 * Set directly by the parser; a result stays finite unless it is changed.
	 */
	NumberType numberType = NumberType.FINITE_NUMBER;

	private boolean negative;
	private boolean explicitSign;
	/**
	 * The parts start empty, so a part that was never read is "", not null.
	 */
	private CharSequence integerPart = "";
	private CharSequence fractionalPart = "";
	private CharSequence exponentPart = "";

	NumberParserResult(CharSequence text) {
		super(text);
	}

	/**
	 * Whether a valid, finite number was read.
	 */
	boolean isValidFiniteNumber() {
		// A valid NaN or infinity gives false as well.
		return !isInvalid() && this.numberType == NumberType.FINITE_NUMBER;
	}

	/**
	 * Whether the number is negative.
	 */
	boolean isNegative() {
		return this.negative;
	}

	/**
	 * Records that a sign character was read.
	 */
	void setExplicitSign() {
		this.explicitSign = true;
	}

	void setNegative(boolean negative) {
		this.negative = negative;
	}

	void setIntegerPart(CharSequence integerDigits) {
		// Keeps the given sequence itself, so a later change to a mutable one shows here.
		this.integerPart = integerDigits;
	}

	void setFractionalPart(CharSequence fractionalDigits) {
		this.fractionalPart = fractionalDigits;
	}

	void setExponentPart(CharSequence exponentDigits) {
		this.exponentPart = exponentDigits;
	}

	CharSequence getIntegerPart() {
		return this.integerPart;
	}

	CharSequence getFractionalPart() {
		return this.fractionalPart;
	}

	CharSequence getExponentPart() {
		return this.exponentPart;
	}
}
