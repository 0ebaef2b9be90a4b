/*
 * Base for whole-number data backed by a long. IntType builds values by parsing digits without a
 * fraction or exponent, by converting other data, or by reading a compressed long from a stream.
 * Each route ends in the subclass's fromLong, which may reject values outside that subtype's
 * range. The instance methods compare, hash, format and stream the long directly.
 */
package ln.base_data.num;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ln.base_data.AbstractData;
import ln.base_data.Data;
import ln.base_data.InvalidDataException;
import ln.base_data.identifier.OID;
import ln.base_data.text.CharBuffer;
import ln.base_encode.DecimalEncodings;
import ln.base_encode.DecodingException;
import ln.base_util.CompareUtil;
import ln.base_util.EqualsAndHashCodeUtil;
import ln.base_util.HessianCompression;
import ln.base_util.MathUtil;

abstract class AbstractInt<T extends AbstractInt<T>>
	extends AbstractNumericData<T>
	implements IntData<T> {

	private static final long serialVersionUID = -8849014297908889918L;

	abstract static class IntType<T extends AbstractInt<T>>
		extends AbstractNumericDataType<T> {

		protected IntType(final int version, final T nil) {
			super(version, nil);
		}

		/**
		 * Only plain finite integers are accepted. A fraction such as "3.0" or an exponent such as
		 * "1E2" is rejected, not converted.
		 */
		@Override
		final T parseResult(final NumberParserResult result)
			throws InvalidDataException {

			final CharSequence longValueText;

			if (!result.isValidFiniteNumber()
			    || result.getExponentPart().length() != 0
			    || result.getFractionalPart().length() != 0) {

				throw InvalidDataException
					.notParsable(result.getTextToParse());
			}

			// The integer digits carry no sign, so a '-' is put in front when the sign part
			// reported a negative.
			if (result.isNegative()) {
				final CharBuffer buffer = new CharBuffer();
				buffer.append('-');
				buffer.append(result.getIntegerPart());

				longValueText = buffer;

			} else {
				longValueText = result.getIntegerPart();
				// An empty digit run, for example text holding only spaces, must not reach the
				// decoder.
				if (longValueText.length() == 0) {
					throw InvalidDataException
						      .notParsable(result.getTextToParse());
				}
			}

			try {
				final long longValue = DecimalEncodings
					                       .decodeDecimalLong(longValueText);

				return fromLong(longValue);

			} catch (final DecodingException e) {
				throw InvalidDataException.notParsable(result.getTextToParse());
			}
		}

		@Override
		protected T convertNotNIL(final Data data)
			throws InvalidDataException {

			// Integer sources and OIDs are copied exactly from their long value. Only other
			// numeric kinds go through a double.
			if (data instanceof IntData)
				return fromLong(((IntData) data).longValue());

			if (data instanceof OID)
				return fromLong(((OID) data).longValue());

			if (data instanceof NumericData) {
				final double doubleValue = ((NumericData) data).doubleValue();

				// Out-of-range doubles and NaN are rejected before rounding.
				if (Double.isNaN(doubleValue) || doubleValue > Long.MAX_VALUE || doubleValue < Long.MIN_VALUE)
					throw InvalidDataException.notConvertable(data);

				// Rounds to the nearest long, so 2.6 becomes 3, and fromLong then applies the
				// subtype's own range.
				return fromLong(MathUtil.round(doubleValue));
			}
			throw InvalidDataException.notConvertable(data);
		}

		abstract T fromLong(long value)
			throws InvalidDataException;

		@Override
		protected T decodeNotNIL(final InputStream inputStream,
					 final byte versionOfBinaryRepresentation)
			throws IOException, InvalidDataException {

			return fromLong(HessianCompression.readNextLong(inputStream));
		}
	}

	AbstractInt(final AbstractData.ValueType valueType) {
		super(valueType);
	}

	AbstractInt() {
		super();
	}

	@Override
	public final NumberType getNumberType() {
		return NumberType.FINITE_NUMBER;
	}

	@Override
	public final double doubleValue() {
		// Widening to double is exact only up to 2^53 in magnitude.
		return longValue();
	}

	@Override
	protected final int compareNaturalToNotNIL(final AbstractInt other) {
		return CompareUtil.compare(longValue(), other.longValue());
	}

	@Override
	protected final boolean equalsNotNIL(final T other) {
		return longValue() == other.longValue();
	}

	@Override
	protected final int hashCodeNotNIL() {
		return EqualsAndHashCodeUtil.toHashCode(longValue());
	}

	/**
	 * Zero decimal places, so the number is formatted as a plain integer.
	 */
	@Override
	final FormatableNumber toFormatableNumber() {
		return FormatableNumber.valueOf(longValue(), 0);
	}

	@Override
	protected void streamToNotNIL(final OutputStream stream)
		throws IOException {
		HessianCompression.writeLong(stream, longValue());
	}
}
