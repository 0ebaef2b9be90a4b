/*
 * Covers the numeric Data types Int32, Float64, FormattedFloat64, CurrencyConversionRate and
 * Distance: parsing and formatting under the number formats of a CascadingDataFormatContext, the
 * text and stream encodings, conversion between types, arithmetic that gives NIL instead of
 * overflowing, and the value ranges each type refuses to leave.
 */
package ln.base_data.num;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.locale.CascadingDataFormatContext;
import ln.base_data.other.Bool;
import ln.base_encode.DecodingException;
import ln.base_locale.UINegativeNumberFormat;
import ln.base_locale.UINumberFormat;

class NumbersTest {

	/**
	 * The default context; the checks below show it groups with dots and uses a comma for
	 * decimals.
	 */
	private static final CascadingDataFormatContext GERMAN = new CascadingDataFormatContext();
	/**
	 * The same context with comma grouping and a dot for decimals.
	 */
	private static final CascadingDataFormatContext ENGLISH = GERMAN.withNumberFormat(UINumberFormat.COMMA_GROUPING_SEPARATOR_WITH_DOT_DECIMAL_SEPARATOR);

	/**
	 * Round trip through streamTo and the type's own stream decoder.
	 */
	private static <T extends Data> T streamed(T value, DataType<T> type) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		value.streamTo(out);
		return type.decode(new ByteArrayInputStream(out.toByteArray()));
	}

	@Test
	void int32AndFloat64ParsedUnderEachNumberFormat() throws InvalidDataException {
		// Spaces around the text are ignored and the dots are read as grouping, so the result is
		// -1234567.
		assertEquals(Int32.valueOf(-1234567), Int32.TYPE.parse(" -1.234.567 ", GERMAN));
		assertEquals(Int32.valueOf(1234567), Int32.TYPE.parse("1,234,567", ENGLISH));
		assertEquals(Int32.valueOf(1234567), Int32.TYPE.parse("+1 234 567", GERMAN.withNumberFormat(UINumberFormat.SPACE_GROUPING_SEPARATOR_WITH_COMMA_DECIMAL_SEPARATOR)));
		assertEquals(Float64.valueOf(1234.5), Float64.TYPE.parse("1'234.5", GERMAN.withNumberFormat(UINumberFormat.QUOTE_GROUPING_SEPARATOR_WITH_DOT_DECIMAL_SEPARATOR)));
		// A space may stand before the exponent and the comma is the decimal mark, so -1,5 E-20
		// reads as -1.5E-20.
		assertEquals(Float64.valueOf(-1.5E-20), Float64.TYPE.parse("-1,5 E-20", GERMAN));
		assertTrue(Double.isNaN(Float64.TYPE.parse("NaN", GERMAN).doubleValue()));
		assertEquals(Float64.valueOf(Double.NEGATIVE_INFINITY), Float64.TYPE.parse("-Infinity", GERMAN));
		assertEquals(Float64.valueOf(Double.POSITIVE_INFINITY), Float64.TYPE.parse("Infinity", GERMAN));
		// Int32 refuses a fraction, NaN, and 3000000000, which exceeds Integer.MAX_VALUE of
		// 2147483647.
		assertThrows(InvalidDataException.class, () -> Int32.TYPE.parse("1,5", GERMAN));
		assertThrows(InvalidDataException.class, () -> Int32.TYPE.parse("NaN", GERMAN));
		assertThrows(InvalidDataException.class, () -> Int32.TYPE.parse("3000000000", GERMAN));
		// Trailing text after a number and a lone sign are both refused.
		assertThrows(InvalidDataException.class, () -> Float64.TYPE.parse("1,5x", GERMAN));
		assertThrows(InvalidDataException.class, () -> Float64.TYPE.parse("-", GERMAN));
	}

	@Test
	void formattedWithNegativeFormats() {
		assertEquals("-1.234.567", Int32.valueOf(-1234567).format(GERMAN).stringValue());
		// BRACKETED puts a negative number in brackets without its minus sign, so -1234.5 becomes
		// (1,234.5).
		assertEquals("(1,234.5)", Float64.valueOf(-1234.5).format(ENGLISH.withNegativeNumberFormat(UINegativeNumberFormat.BRACKETED)).stringValue());
		// Small values are written out in full, not in exponent form.
		assertEquals("0,000001", Float64.valueOf(1E-6).format(GERMAN).stringValue());
		assertEquals("-Infinity", Float64.valueOf(Double.NEGATIVE_INFINITY).format(GERMAN).stringValue());
	}

	@Test
	void textAndBinaryForms() throws DecodingException, IOException {
		// Each value, NaN and negative infinity included, must survive both the text form and the
		// stream form.
		for (double d : new double[]{0.1, -1.5E-20, 1E300, Double.NaN, Double.NEGATIVE_INFINITY}) {
			Float64 value = Float64.valueOf(d);
			assertEquals(value, Float64.TYPE.decode(value.encode()));
			assertEquals(value, streamed(value, Float64.TYPE));
		}
		assertEquals("-1.5E-20", Float64.valueOf(-1.5E-20).encode());
		assertEquals("-42", Int32.valueOf(-42).encode());
		// Integer.MIN_VALUE, whose magnitude no positive int can hold, still round-trips through
		// text.
		assertEquals(Int32.valueOf(Integer.MIN_VALUE), Int32.TYPE.decode(Int32.valueOf(Integer.MIN_VALUE).encode()));
		assertEquals(Int32.valueOf(7), streamed(Int32.valueOf(7), Int32.TYPE));
		assertSame(Int32.NIL, streamed(Int32.NIL, Int32.TYPE));
		// Int32 text refuses a decimal point even with a zero fraction.
		assertThrows(DecodingException.class, () -> Int32.TYPE.decode("1.0"));
	}

	@Test
	void conversionAndArithmetic() {
		// Conversion rounds rather than truncates, so 2.5 becomes 3.
		assertEquals(Int32.valueOf(3), Int32.TYPE.convert(Float64.valueOf(2.5)));
		assertEquals(Float64.valueOf(7), Float64.TYPE.convert(Int32.valueOf(7)));
		// 1E10 lies outside the int range and NaN has no int value, so both throw, as does a Bool.
		assertThrows(IllegalArgumentException.class, () -> Int32.TYPE.convert(Float64.valueOf(1E10)));
		assertThrows(IllegalArgumentException.class, () -> Int32.TYPE.convert(Float64.valueOf(Double.NaN)));
		assertThrows(IllegalArgumentException.class, () -> Int32.TYPE.convert(Bool.TRUE));
		// A nonzero number converts to TRUE and zero to FALSE.
		assertSame(Bool.TRUE, Bool.TYPE.convert(Int32.valueOf(-3)));
		assertSame(Bool.FALSE, Bool.TYPE.convert(Float64.valueOf(0)));
		// Integer.MAX_VALUE + 1 gives NIL instead of wrapping to Integer.MIN_VALUE, and dividing
		// by zero gives NIL too.
		assertSame(Int32.NIL, Int32.valueOf(Integer.MAX_VALUE).add(Int32.valueOf(1)));
		assertSame(Int32.NIL, Int32.valueOf(1).divide(Int32.valueOf(0)));
		assertEquals(Int32.valueOf(-6), Int32.valueOf(2).multiply(Int32.valueOf(3)).negate());
	}

	@Test
	void formattedFloat64() throws DecodingException, IOException {
		// A first count above the second, a second count of 19 and a negative count are all
		// refused.
		assertThrows(IllegalArgumentException.class, () -> FormattedFloat64.valueOf(1, 3, 2, true));
		assertThrows(IllegalArgumentException.class, () -> FormattedFloat64.valueOf(1, 0, 19, true));
		assertThrows(IllegalArgumentException.class, () -> FormattedFloat64.valueOf(1, -1, 2, true));
		// Zero maps to one of two shared constants, chosen by the last flag.
		assertSame(FormattedFloat64.ZERO, FormattedFloat64.valueOf(0.0, 2, 4, true));
		assertSame(FormattedFloat64.ZERO_NOT_SHOW, FormattedFloat64.valueOf(0.0, 2, 4, false));
		assertSame(FormattedFloat64.NOT_A_NUMBER, FormattedFloat64.valueOf(Double.NaN, 2, true));
		// 1E308 times 10 overflows double and gives the shared infinity constant.
		assertSame(FormattedFloat64.POSITIVE_INFINITY, FormattedFloat64.valueOf(1E308, 0, true).multiply(FormattedFloat64.valueOf(10, 0, true)));
		FormattedFloat64 value = FormattedFloat64.valueOf(-1234.56789, 2, 3, true);
		// With 2 as minimum and 3 as maximum decimals, -1234.56789 rounds to three places, while
		// 12.5 below is padded to two.
		assertEquals("-1.234,568", value.format(GERMAN).stringValue());
		assertEquals("12,50", FormattedFloat64.valueOf(12.5, 2, 3, true).format(GERMAN).stringValue());
		// -0.004 rounds to zero at two places and shows no minus sign.
		assertEquals("0,00", FormattedFloat64.valueOf(-0.004, 2, 2, true).format(GERMAN).stringValue());
		// ZERO_NOT_SHOW formats to an empty string.
		assertEquals("", FormattedFloat64.ZERO_NOT_SHOW.format(GERMAN).stringValue());
		assertEquals(value, FormattedFloat64.TYPE.decode(value.encode()));
		assertEquals(value, streamed(value, FormattedFloat64.TYPE));
	}

	@Test
	void currencyConversionRate() throws InvalidDataException {
		assertThrows(InvalidDataException.class, () -> CurrencyConversionRate.tryValueOf(0));
		assertThrows(InvalidDataException.class, () -> CurrencyConversionRate.tryValueOf(-1));
		assertThrows(InvalidDataException.class, () -> CurrencyConversionRate.tryValueOf(Double.NaN));
		CurrencyConversionRate rate = CurrencyConversionRate.TYPE.parse("0,8", GERMAN);
		// The inverted rate is 1 / 0.8 = 1.25.
		assertEquals(1.25, rate.getInvertedRate());
		assertThrows(InvalidDataException.class, () -> CurrencyConversionRate.TYPE.parse("-0,8", GERMAN));
		assertThrows(InvalidDataException.class, () -> CurrencyConversionRate.TYPE.parse("Infinity", GERMAN));
		// A sum that overflows double and a negated rate both give NIL, matching the refusals
		// above of zero, negative, NaN and infinite rates.
		assertSame(CurrencyConversionRate.NIL, CurrencyConversionRate.valueOf(Double.MAX_VALUE).add(CurrencyConversionRate.valueOf(Double.MAX_VALUE)));
		assertSame(CurrencyConversionRate.NIL, rate.negate());
		// 0.8 + 0.8 = 1.6.
		assertEquals(CurrencyConversionRate.valueOf(1.6), rate.add(rate));
	}

	@Test
	void distance() throws DecodingException, InvalidDataException {
		Distance tenMillimetres = Distance.tryValueOf(Float64.valueOf(10), Distance.Unit.mm);
		// 10 mm at 300 pixels per inch is 10 / 25.4 × 300 ≈ 118.1, which gives 118.
		assertEquals(118, tenMillimetres.toPixels(300));
		assertEquals(300, Distance.valueOf(Float64.valueOf(1), Distance.Unit.in).toPixels(300));
		assertEquals(12, Distance.valueOf(Float64.valueOf(12.4), Distance.Unit.px).toPixels(300));
		// em converts to 0 pixels.
		assertEquals(0, Distance.valueOf(Float64.valueOf(2), Distance.Unit.em).toPixels(300));
		assertEquals("10 mm", tenMillimetres.encode());
		assertEquals(tenMillimetres, Distance.TYPE.decode("10 mm"));
		// km is refused as a unit, a missing unit is refused, and so below is a negative length.
		assertThrows(DecodingException.class, () -> Distance.TYPE.decode("10.0 km"));
		assertThrows(DecodingException.class, () -> Distance.TYPE.decode("10.0"));
		assertThrows(InvalidDataException.class, () -> Distance.tryValueOf(Float64.valueOf(-1), Distance.Unit.cm));
		assertThrows(DecodingException.class, () -> Distance.TYPE.decode("-1 mm"));
		// Dividing by zero, or adding -20 to 10 mm to reach -10 mm, gives NIL, in line with
		// negative lengths being refused.
		assertSame(Distance.NIL, tenMillimetres.divNotNIL(Int32.valueOf(0)));
		assertSame(Distance.NIL, tenMillimetres.addNotNIL(Int32.valueOf(-20)));
		// The result keeps the unit: 10 mm × 2.5 = 25 mm, and 10 mm + 2 = 12 mm.
		assertEquals(Distance.valueOf(Float64.valueOf(25), Distance.Unit.mm), tenMillimetres.mulNotNIL(Float64.valueOf(2.5)));
		assertEquals(Distance.valueOf(Float64.valueOf(12), Distance.Unit.mm), tenMillimetres.addNotNIL(Int32.valueOf(2)));
		assertEquals("10 mm", tenMillimetres.format(GERMAN).stringValue());
	}
}
