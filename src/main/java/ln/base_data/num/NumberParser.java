/*
 * Reads locale-dependent number text in steps. The Builder appends parser parts in the order it is
 * called, and at parse time each part consumes its share of the input and records it in a
 * NumberParserResult. The sign, the integer, fraction and exponent digit runs, and the NaN and
 * infinity tokens each fill their own field of the result. The numeric types then build values
 * from that result.
 */
package ln.base_data.num;

import ln.base_data.InvalidDataException;
import ln.base_data.locale.parse.AbstractParser;
import ln.base_data.locale.parse.AbstractParserBuilder;
import ln.base_data.locale.parse.CharSequenceToParse;
import ln.base_data.locale.parse.DigitsParserPart;
import ln.base_data.locale.parse.ParserPart;
import ln.base_data.locale.parse.TokenParserPart;
import ln.base_data.text.Text;

final class NumberParser
	extends AbstractParser<NumberParserResult> {

	/**
	 * A single instance is shared because the sign part holds no state of its own.
	 */
	private static final ParserPart<NumberParserResult> signPart =
		new SignParserPart();

	/**
	 * The order of the builder calls is the order the parts run in, so sign() must come before
	 * integerDigits() for a leading '-' to be read.
	 */
	static class Builder
		extends AbstractParserBuilder<NumberParser, NumberParserResult> {
		@Override
		protected NumberParser build(
			final Iterable<ParserPart<NumberParserResult>> parts) {
			return new NumberParser(parts);
		}

		Builder spaces() {
			addOptionalSpacesPart();
			return this;
		}

		Builder sign() {
			add(signPart);
			return this;
		}

		Builder integerDigits(final char groupingSeparator) {
			add(new IntegerDigitsPart(groupingSeparator));
			return this;
		}

		Builder fractionalDigits(final char decimalSeparator) {
			add(new FractionalDigitsPart(decimalSeparator));
			return this;
		}

		Builder exponentDigits(final char exponentSeparator) {
			add(new ExponentDigitsPart(exponentSeparator));
			return this;
		}

		Builder nan(final Text text) {
			add(new NanPart(text));
			return this;
		}

		Builder infinity(final boolean negative, final Text text) {
			add(new InfinityPart(negative, text));
			return this;
		}
	}

	private NumberParser(
		final Iterable<ParserPart<NumberParserResult>> parts) {

		super(parts);
	}

	@Override
	protected NumberParserResult createParserResult(final CharSequence text) {
		return new NumberParserResult(text);
	}

	/**
	 * Consumes one leading '+' or '-'. Any other character is pushed back so the next part sees
	 * it, and empty input leaves the result unchanged.
	 */
	private static class SignParserPart
		extends ParserPart<NumberParserResult> {
		@Override
		protected void parse(final CharSequenceToParse input,
				     final NumberParserResult parserResult)
			throws InvalidDataException {

			if (!input.hasNext())
				return;

			final char c = input.nextChar();

			if (c == '+') {
				parserResult.setExplicitSign();
				parserResult.setNegative(false);

			} else if (c == '-') {
				parserResult.setExplicitSign();
				parserResult.setNegative(true);

			} else {
				input.resumeLastChar();
			}
		}
	}

	/**
	 * Digits before the decimal separator. Only this part is given the grouping separator, so
	 * "1.234" with '.' for grouping yields integer digits "1234".
	 */
	static class IntegerDigitsPart
		extends DigitsParserPart<NumberParserResult> {

		IntegerDigitsPart(final char groupingSeperator) {
			super(true, groupingSeperator, (char) 0, false);
		}

		@Override
		protected void parsed(final NumberParserResult parserResult,
				      final CharSequence digits)
			throws InvalidDataException {
			parserResult.setIntegerPart(digits);
		}
	}

	/**
	 * Digit run introduced by the decimal separator. No grouping separator is allowed inside the
	 * fraction.
	 */
	static class FractionalDigitsPart
		extends DigitsParserPart<NumberParserResult> {

		FractionalDigitsPart(final char decimalSeparator) {
			super(true, (char) 0, decimalSeparator, false);
		}

		@Override
		protected void parsed(final NumberParserResult parserResult,
				      final CharSequence digits)
			throws InvalidDataException {
			parserResult.setFractionalPart(digits);
		}
	}

	/**
	 * Digit run introduced by the exponent separator. This part alone passes true as the last flag
	 * to DigitsParserPart.
	 */
	static class ExponentDigitsPart
		extends DigitsParserPart<NumberParserResult> {

		ExponentDigitsPart(final char exponentSeparator) {
			super(true, (char) 0, exponentSeparator, true);
		}

		@Override
		protected void parsed(final NumberParserResult parserResult,
				      final CharSequence digits)
			throws InvalidDataException {
			parserResult.setExponentPart(digits);
		}
	}

	private static class NanPart
		extends TokenParserPart<NumberParserResult> {

		private NanPart(final Text nanText) {
			super(nanText);
		}

		@Override
		protected void tokenFound(final NumberParserResult parserResult) {
			parserResult.numberType = NumberType.NOT_A_NUMBER;
		}
	}

	/**
	 * Each infinity token has a fixed sign, so locales can spell positive and negative infinity
	 * differently.
	 */
	private static class InfinityPart
		extends TokenParserPart<NumberParserResult> {

		private final boolean negative;

		private InfinityPart(final boolean negative,
				     final Text infinityText) {
			super(infinityText);
			this.negative = negative;
		}

		/**
		 * Overwrites any sign set earlier by the sign part with the sign this token was built
		 * with.
		 */
		@Override
		protected void tokenFound(final NumberParserResult parserResult) {
			parserResult.numberType = NumberType.INFINITY;
			parserResult.setNegative(negative);
		}
	}
}
