package ln.base_data.num;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A number in the form that formats write: its sign, the digits before and after the decimal
 * separator and a power of ten, or NaN or infinity.
 */
public final class FormatableNumber {

	private final NumberType numberType;
	private final boolean negative;
	private final String integerPart;
	private final String fractionalPart;
	private final int exponent;

	private FormatableNumber(NumberType numberType, boolean negative, String integerPart, String fractionalPart, int exponent) {
		this.numberType = numberType;
		this.negative = negative;
		this.integerPart = integerPart;
		this.fractionalPart = fractionalPart;
		this.exponent = exponent;
	}

	/**
	 * A whole number scaled by 10^decimalPlaces, e.g. 1250 with 2 places is 12.50.
	 */
	static FormatableNumber valueOf(long value, int decimalPlaces) {
		// The sign comes off the text rather than by negating, so Long.MIN_VALUE, whose negation
		// overflows, works as well.
		String digits = Long.toString(value);
		if (value < 0) {
			digits = digits.substring(1);
		}
		StringBuilder padded = new StringBuilder();
		// Pads to decimalPlaces + 1 digits so the integer part has at least one digit: 5 with 2
		// places becomes "005", that is 0.05.
		for (int i = digits.length(); i <= decimalPlaces; i++) {
			padded.append('0');
		}
		padded.append(digits);
		int split = padded.length() - decimalPlaces;
		return new FormatableNumber(NumberType.FINITE_NUMBER, value < 0, padded.substring(0, split), padded.substring(split), 0);
	}

	/**
	 * The shortest digits that give the double back, with the power of ten of its scientific form.
	 */
	static FormatableNumber valueOf(double value) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return special(value);
		}
		// Double.toString uses exponent form below 10^-3 and from 10^7; 1.5E-20 gives integer "1",
		// fraction "5" and exponent -20.
		String text = Double.toString(Math.abs(value));
		int e = text.indexOf('E');
		int exponent = e < 0 ? 0 : Integer.parseInt(text.substring(e + 1));
		String mantissa = e < 0 ? text : text.substring(0, e);
		int dot = mantissa.indexOf('.');
		// "12.0" leaves an empty fraction, so whole numbers have no fractional digits.
		String fraction = mantissa.substring(dot + 1).replaceAll("0+$", "");
		// -0.0 is not below zero and so is not negative.
		return new FormatableNumber(NumberType.FINITE_NUMBER, value < 0, mantissa.substring(0, dot), fraction, exponent);
	}

	/**
	 * The double rounded to at most maxFractionalDigits and padded to at least
	 * minFractionalDigits; a zero without showZero has no integer digit.
	 */
	static FormatableNumber valueOf(double value, int minFractionalDigits, int maxFractionalDigits, boolean showZero) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return special(value);
		}
		// Rounding the shortest decimal text, not the binary value, makes 2.675 with 2 digits give
		// 2.68.
		BigDecimal rounded = new BigDecimal(Double.toString(Math.abs(value))).setScale(maxFractionalDigits, RoundingMode.HALF_UP).stripTrailingZeros();
		// Pads back after stripping: 1.5 with min 2 gives 1.50, and 100, stripped to 1E+2 with
		// scale -2, gets scale 0 again.
		rounded = rounded.setScale(Math.max(rounded.scale(), minFractionalDigits));
		String text = rounded.toPlainString();
		int dot = text.indexOf('.');
		String integer = dot < 0 ? text : text.substring(0, dot);
		String fraction = dot < 0 ? "" : text.substring(dot + 1);
		// Only an exact zero, -0.0 included, loses its integer digit; 0.001 rounded to two places
		// keeps "0".
		if (value == 0.0 && !showZero) {
			integer = "";
		}
		// A number that rounds to zero gets no sign.
		return new FormatableNumber(NumberType.FINITE_NUMBER, value < 0 && rounded.signum() != 0, integer, fraction, 0);
	}

	private static FormatableNumber special(double value) {
		// NaN is never below zero, so of the special values only -Infinity is negative.
		return new FormatableNumber(Double.isNaN(value) ? NumberType.NOT_A_NUMBER : NumberType.INFINITY, value < 0, "", "", 0);
	}

	public boolean isFiniteNumber() {
		return this.numberType == NumberType.FINITE_NUMBER;
	}

	public boolean isInfinity() {
		return this.numberType == NumberType.INFINITY;
	}

	public boolean isNotANumber() {
		return this.numberType == NumberType.NOT_A_NUMBER;
	}

	public boolean isNegative() {
		return this.negative;
	}

	public CharSequence getIntegerPart() {
		return this.integerPart;
	}

	public CharSequence getFractionalPart() {
		return this.fractionalPart;
	}

	/**
	 * The power of ten that the digits are multiplied by.
	 */
	public int getExponent() {
		return this.exponent;
	}

	/**
	 * The exponent is not counted.
	 */
	public int getTotalDigits() {
		return this.integerPart.length() + this.fractionalPart.length();
	}
}
