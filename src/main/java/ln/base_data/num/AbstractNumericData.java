package ln.base_data.num;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import ln.base_data.AbstractDataType;
import ln.base_data.AbstractNaturalOrderedData;
import ln.base_data.InvalidDataException;
import ln.base_data.JDBCCapableDataType;
import ln.base_data.ParameterCategory;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.locale.format.Format;
import ln.base_data.text.Text;
import ln.base_encode.DecodingException;
import ln.base_locale.UINumberFormat;
import ln.base_util.CompareUtil;
import ln.base_util.EqualsAndHashCodeUtil;
import ln.base_util.HessianCompression;

/**
 * Base of the numbers: their arithmetic, and their text under a format context through
 * FormatableNumber and NumberFormatBuilder.
 */
public abstract class AbstractNumericData<T extends NumericData<T>> extends AbstractNaturalOrderedData<T> implements NumericData<T> {

	private static final long serialVersionUID = 1L;

	protected AbstractNumericData() {
		super();
	}

	protected AbstractNumericData(final ValueType nilInstance) {
		super(nilInstance);
	}

	protected AbstractNumericData(final ValidationStrategy validate) {
		super(validate);
	}

	/**
	 * The value that stands for a result this type cannot hold.
	 */
	T nilValue() {
		// NIL of this value's type is used for any result the type cannot hold.
		return getDataType().NIL();
	}

	/**
	 * By default a number has no negative in its type, which gives nilValue().
	 */
	T negate() {
		return nilValue();
	}

	abstract T add(T other);

	abstract T multiply(T other);

	abstract T divide(T other);

	abstract FormatableNumber toFormatableNumber();

	/**
	 * By default numbers are ordered and hashed by their double value.
	 */
	@Override
	protected int compareNaturalToNotNIL(final T other) {
		// Two numbers with the same double value compare equal. Longs above 2^53 can collide; for
		// example, 9007199254740993 and 9007199254740992 both become 9007199254740992.0.
		return CompareUtil.compare(doubleValue(), other.doubleValue());
	}

	@Override
	protected int hashCodeNotNIL() {
		// Hashing uses the same double value as the comparison, so values that compare equal hash
		// alike.
		return EqualsAndHashCodeUtil.toHashCode(doubleValue());
	}

	@Override
	protected Text formatNotNIL(final DataFormatContext context) {
		// A format is built on every call, from the context's number and negative-number formats.
		return NumberFormatBuilder.buildFormat(context.getNumberFormat(), context.getNegativeNumberFormat()).format(toFormatableNumber());
	}

	@Override
	protected void streamToNotNIL(final OutputStream out) throws IOException {
		// Writes the value as a double, which decodeNotNIL(InputStream, byte) reads back.
		HessianCompression.writeDouble(out, doubleValue());
	}

	/**
	 * Base of the number types. The text form is the number with '.' as decimal separator, no
	 * grouping and 'E' before the exponent; parsing follows the format context's separators.
	 * Both hand what they read to parseResult.
	 */
	public abstract static class AbstractNumericDataType<T extends NumericData<T>> extends AbstractDataType<T> implements NumericData.NumericDataType<T>, JDBCCapableDataType<T> {

		/**
		 * A fixed format that does not depend on any context, so encoded text always reads back
		 * with ENCODING_PARSERS.
		 */
		private static final Format<FormatableNumber> ENCODING_FORMAT = new NumberFormatBuilder()
				.addNegativeSign('-')
				.addNumber('.', 0, ',', 0, Text.valueOf("E"), NumberFormats.NaN, NumberFormats.NEGATIVE_INFINITY, NumberFormats.POSITIVE_INFINITY)
				.build();

		/**
		 * No grouping separator, '.' as decimal separator, and no spaces allowed.
		 */
		private static final List<NumberParser> ENCODING_PARSERS = parsers((char) 0, '.', false);

		/**
		 * Only the four number formats put below have parsers for context text.
		 */
		private static final Map<UINumberFormat, List<NumberParser>> PARSERS = new EnumMap<>(UINumberFormat.class);

		static {
			PARSERS.put(UINumberFormat.COMMA_GROUPING_SEPARATOR_WITH_DOT_DECIMAL_SEPARATOR, parsers(',', '.', true));
			PARSERS.put(UINumberFormat.DOT_GROUPING_SEPARATOR_WITH_COMMA_DECIMAL_SEPARATOR, parsers('.', ',', true));
			PARSERS.put(UINumberFormat.SPACE_GROUPING_SEPARATOR_WITH_COMMA_DECIMAL_SEPARATOR, parsers(' ', ',', true));
			PARSERS.put(UINumberFormat.QUOTE_GROUPING_SEPARATOR_WITH_DOT_DECIMAL_SEPARATOR, parsers('\'', '.', true));
		}

		/**
		 * The parsers of a number, of NaN and of each infinity, tried in this order.
		 */
		private static List<NumberParser> parsers(final char groupingSeparator, final char decimalSeparator, final boolean spaces) {
			final NumberParser.Builder number = new NumberParser.Builder();
			final NumberParser.Builder nan = new NumberParser.Builder();
			final NumberParser.Builder positiveInfinity = new NumberParser.Builder();
			final NumberParser.Builder negativeInfinity = new NumberParser.Builder();
			// With spaces allowed, spaces are skipped before each alternative and after it.
			if (spaces) {
				number.spaces();
				nan.spaces();
				positiveInfinity.spaces();
				negativeInfinity.spaces();
			}
			// An optional sign, integer digits with grouping, then the fraction after the decimal
			// separator.
			number.sign().integerDigits(groupingSeparator).fractionalDigits(decimalSeparator);
			if (spaces) {
				// Lets spaces stand between the mantissa and the exponent.
				number.spaces();
			}
			number.exponentDigits('E');
			nan.nan(NumberFormats.NaN);
			positiveInfinity.infinity(false, NumberFormats.POSITIVE_INFINITY);
			negativeInfinity.infinity(true, NumberFormats.NEGATIVE_INFINITY);
			if (spaces) {
				number.spaces();
				nan.spaces();
				positiveInfinity.spaces();
				negativeInfinity.spaces();
			}
			// A parser whose result is valid ends the search, so the order here decides which
			// reading wins.
			return List.of(number.build(), nan.build(), negativeInfinity.build(), positiveInfinity.build());
		}

		protected AbstractNumericDataType(final int id, final T nil) {
			super(id, nil, ParameterCategory.NUMBER);
		}

		/**
		 * The value of what the number parser read.
		 */
		abstract T parseResult(NumberParserResult result) throws DecodingException, InvalidDataException;

		private T parse(final List<NumberParser> parsers, final CharSequence text) throws DecodingException, InvalidDataException {
			// Each parser reads the whole text on its own. The first valid result is converted,
			// and if none is valid the whole text is reported as not parsable.
			for (final NumberParser parser : parsers) {
				final NumberParserResult result = parser.parse(text);
				if (!result.isInvalid()) {
					return parseResult(result);
				}
			}
			throw InvalidDataException.notParsable(text);
		}

		@Override
		protected String encodeNotNIL(final T data) {
			// The value must extend AbstractNumericData, because toFormatableNumber is declared
			// there.
			return ENCODING_FORMAT.format(((AbstractNumericData<T>) data).toFormatableNumber()).stringValue();
		}

		@Override
		protected T decodeNotNIL(final String encoded) throws DecodingException, InvalidDataException {
			return parse(ENCODING_PARSERS, encoded);
		}

		@Override
		protected T parseNotNIL(final CharSequence text, final DataFormatContext context) throws InvalidDataException {
			try {
				return parse(PARSERS.get(context.getNumberFormat()), text);
			} catch (final DecodingException e) {
				// A DecodingException while converting context text is reported as text that
				// cannot be parsed.
				throw InvalidDataException.notParsable(text);
			}
		}

		/**
		 * Reads the double that streamToNotNIL writes by default.
		 */
		@Override
		protected T decodeNotNIL(final InputStream in, final byte version) throws IOException, InvalidDataException {
			// The version is not read. The double is converted to this type through Float64.
			return convertNotNIL(Float64.valueOf(HessianCompression.readNextDouble(in)));
		}
	}
}
