/*
 * Builds a Format for FormatableNumber from locale choices as an ordered list of parts: an
 * optional sign part, the number part, and for bracketed negatives a closing bracket part. The
 * number part writes fixed texts for infinities and NaN. Otherwise it prints the integer and
 * fractional digits with grouping. A nonzero exponent is shifted into the digits, unless the total
 * digit count is too large; then the number is printed with an exponent.
 */
package ln.base_data.num;

import ln.base_data.locale.format.AbstractFormatBuilder;
import ln.base_data.locale.format.Format;
import ln.base_data.locale.format.FormatPart;
import ln.base_data.text.CharBuffer;
import ln.base_data.text.Text;
import ln.base_locale.UINegativeNumberFormat;
import ln.base_locale.UINumberFormat;

public final class NumberFormatBuilder extends AbstractFormatBuilder<Format<FormatableNumber>, FormatableNumber> {
	
	/*
	 * Gibt das Zeichen aus, wenn die Zahl endlich und negativ ist.
	 */
	private static class NegativeSignPart extends FormatPart<FormatableNumber> {
		private final char sign;

		private NegativeSignPart(char sign) {
			this.sign = sign;
		}
		
		@Override
		protected void fill(FormatableNumber object, CharBuffer buffer) {
			// Only finite negative numbers get the sign, so negative infinity is shown by its own
			// text alone; with brackets, the opening and closing parts use the same test, so they
			// always pair.
			if (object.isFiniteNumber() && object.isNegative()) {
				buffer.append(sign);
			}
		}
	}	
	
	/*
	 * Die Zahl selbst: Ziffern mit Gruppierung, Dezimaltrenner und Exponent
	 */
	private static class NumberPart extends FormatPart<FormatableNumber> {

		private final char decimalSeparator;
		private final int groupSize;
		private final char groupingSeparator;
		private final int maxTotalDigits;
		private final Text exponentSymbol;
		private final Text notANumberText;
		private final Text negativeInfinityText;
		private final Text positiveInfinityText;
		
		NumberPart(char decimalSeparator, int groupSize, char groupingSeparator, int maxTotalDigits, 
		Text exponentSymbol, Text notANumberText, Text negativeInfinityText, Text positiveInfinityText) 
		{
			super();
			this.decimalSeparator = decimalSeparator;
			this.groupSize = groupSize;
			this.groupingSeparator = groupingSeparator;
			this.maxTotalDigits = maxTotalDigits;
			this.exponentSymbol = exponentSymbol;
			this.notANumberText = notANumberText;
			this.negativeInfinityText = negativeInfinityText;
			this.positiveInfinityText = positiveInfinityText;
		}
		
		@Override
		protected void fill(final FormatableNumber object, CharBuffer buffer) {
			if (object.isInfinity()) {
				if (object.isNegative()) {
					buffer.append(negativeInfinityText);
				} else {
					buffer.append(positiveInfinityText);
				}
			} else if (object.isNotANumber()) {
				buffer.append(notANumberText);
			} else {
				final int e = object.getExponent();
				// Example of the explicit branch: integer "12", fraction "345", e 2 becomes "1234"
				// and "5", shown as 1,234.5; e -3 with "12" and "5" becomes "0" and "0125", shown
				// as 0.0125.
				if (e==0 || object.getTotalDigits()>maxTotalDigits) {
					// Standard ohne Darstellung der Stellen
					appendNumber(buffer, object.getIntegerPart(), object.getFractionalPart(), e);
				} else {
					// explizite Darstellung
					CharBuffer intB = new CharBuffer(object.getIntegerPart());
					CharBuffer fracB = new CharBuffer(object.getFractionalPart());
					if (e>0) {
						moveDigitsToInteger(intB, fracB, e);
					} else {
						moveDigitsToFraction(intB, fracB, -e);
					}
					appendNumber(buffer, intB, fracB, 0);
				}
			}
		}
		
		private void moveDigitsToInteger(CharBuffer intB, CharBuffer fracB, final int e) {
			// Moves e digits from the front of the fraction to the end of the integer, padding
			// with '0' once the fraction is used up.
			for (int i=0; i<e; ++i) {
				if (fracB.length()>0) {
					// hole Stelle aus Fraction 
					intB.append(fracB.charAt(0));
					fracB.deleteCharAt(0);
				} else {
					intB.append('0');
				}
			}
		}
		
		private void moveDigitsToFraction(CharBuffer intB, CharBuffer fracB, final int e) {
			for (int i=0; i<e; ++i) {
				// Takes the last integer digit to the front of the fraction each time, and once
				// the integer is empty inserts leading zeros instead.
				int j = intB.length()-1;
				if (j>=0) {
					// hole Stelle von Integer 
					fracB.insertCharAt(0, intB.charAt(j));
					intB.deleteCharAt(j);
				} else {
					fracB.insertCharAt(0, '0');
				}
			}
			// An emptied integer part is printed as "0" so the output never starts with the
			// decimal separator.
			if (intB.length()==0) {
				intB.append('0'); // Sonderfall
			}
		}
		
		private void appendNumber(CharBuffer buffer, CharSequence integerPart, CharSequence fractionalPart, final int exp10) {
			int len = integerPart.length();
			// k counts the integer digits still to come; a separator follows when that count is a
			// positive multiple of groupSize, so "1234567" with size 3 gives 1,234,567, and
			// groupSize 0 turns grouping off.
			int k = len;
			for (int i=0; i<len; ++i) {
				buffer.append(integerPart.charAt(i));
				if (groupSize>0) {
					k--;
					if (k>0 && (k % groupSize) ==0) {
						buffer.append(groupingSeparator);
					}
				}
			}
			// Without fractional digits no decimal separator is written.
			if (fractionalPart.length()>0) {
				buffer.append(decimalSeparator);
				buffer.append(fractionalPart);
			}
			// The explicit branch passes 0, so an exponent appears only in the exponent branch.
			if (exp10!=0) {
				buffer.append(exponentSymbol);
				buffer.append(exp10);
			}
		}
	}
	
	public static Format<FormatableNumber> buildFormat(final UINumberFormat numberFormat, final UINegativeNumberFormat negativeNumberFormat) {
		NumberFormatBuilder builder = new NumberFormatBuilder();
		// For any other negativeNumberFormat no sign part is added and negative numbers print
		// without a sign.
		if (negativeNumberFormat==UINegativeNumberFormat.MINUS_SIGN) {
			builder.addNegativeSign('-');
		} else if (negativeNumberFormat==UINegativeNumberFormat.BRACKETED) {
			builder.addNegativeSign('(');
		}
		// numbers
		char decimalSeparator;
		char groupingSeparator;
		// The default branch covers every other numberFormat with '.' as the decimal separator and
		// ',' for grouping.
		switch (numberFormat) {
		case QUOTE_GROUPING_SEPARATOR_WITH_DOT_DECIMAL_SEPARATOR :
			decimalSeparator = '.';
			groupingSeparator = '\'';
			break;
		case DOT_GROUPING_SEPARATOR_WITH_COMMA_DECIMAL_SEPARATOR :
			decimalSeparator = ',';
			groupingSeparator = '.';
			break;
		case SPACE_GROUPING_SEPARATOR_WITH_COMMA_DECIMAL_SEPARATOR :
			decimalSeparator = ',';
			groupingSeparator = ' ';
			break;
		default :
			decimalSeparator = '.';
			groupingSeparator = ',';
		}
		
		int numberGroupSize = 3;
		// Numbers whose getTotalDigits exceeds 19 keep the exponent form instead of being spelled
		// out.
		int maxTotalDigits = 19;
		builder.addNumber(decimalSeparator, numberGroupSize, groupingSeparator, maxTotalDigits, NumberFormats.SPACE_E, 
			NumberFormats.NaN, NumberFormats.NEGATIVE_INFINITY, NumberFormats.POSITIVE_INFINITY
		);
		
		// Parts print in the order they were added, so the closing bracket follows the number.
		if (negativeNumberFormat==UINegativeNumberFormat.BRACKETED) {
			builder.addNegativeSign(')');
		}
		return builder.build();
	}

	NumberFormatBuilder addNegativeSign(final char sign) {
		add(new NegativeSignPart(sign));
		return this;
	}
	
	NumberFormatBuilder addNumber(final char decimalSeparator, final int groupSize, final char groupingSeparator, final int maxTotalDigits, 
		final Text exponentSymbol, final Text notANumber, final Text negativeInfinity, final Text positiveInfinity) 
	{
		add(new NumberPart(decimalSeparator, groupSize, groupingSeparator, maxTotalDigits, exponentSymbol,
			notANumber, negativeInfinity, positiveInfinity
		));
		return this;
	}

}
