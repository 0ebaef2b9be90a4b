/*
 * Base for floating-point numeric data, with values kept as doubles. FloatType turns parsed number
 * parts into Java-style float text (sign, digits, '.', 'E' exponent, or the words Infinity and
 * NaN) and hands it to the subclass's fromString. It also converts other numeric data and reads
 * streams through fromDouble. Stream writing, ordering, equality and hashing all use doubleValue.
 */
package ln.base_data.num;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ln.base_data.AbstractData;
import ln.base_data.Data;
import ln.base_data.InvalidDataException;
import ln.base_data.JDBCCapableDataType;
import ln.base_data.text.CharBuffer;
import ln.base_encode.DecodingException;
import ln.base_util.CompareUtil;
import ln.base_util.EqualsAndHashCodeUtil;
import ln.base_util.HessianCompression;

abstract class AbstractFloat<T extends FloatData<T>>
	extends AbstractNumericData<T>
	implements FloatData<T> {

	private static final long serialVersionUID = 1464876488547334561L;

	abstract static class FloatType<T extends AbstractFloat<T>>
		extends AbstractNumericDataType<T>
		implements JDBCCapableDataType<T> {

		FloatType(final int version, final T nil) {
			super(version, nil);
		}

		/**
		 * Any numeric data is accepted through its double value. Other kinds of data cannot be
		 * converted.
		 */
		@Override
		protected final T convertNotNIL(final Data data) throws InvalidDataException {
			if (data instanceof NumericData)
				return fromDouble(((NumericData) data).doubleValue());

			throw InvalidDataException.notConvertable(data);
		}

		abstract T fromDouble(final double d) throws InvalidDataException;

		/**
		 * Parser parts are joined in Java literal form, so "-1,5e3" parsed with ',' as the decimal
		 * separator becomes "-1.5E3". A negative infinity becomes "-Infinity".
		 */
		@Override
		final T parseResult(final NumberParserResult result)
			throws DecodingException {

			final CharBuffer floatValueText = new CharBuffer();

			if (result.isNegative()) {
				floatValueText.append('-');
			}

			if (result.numberType == NumberType.INFINITY) {
				floatValueText.append("Infinity");

			} else if (result.numberType == NumberType.NOT_A_NUMBER) {
				floatValueText.append("NaN");

			} else {
				floatValueText.append(result.getIntegerPart());

				if (result.getFractionalPart().length() > 0) {
					floatValueText.append('.');
					floatValueText.append(result.getFractionalPart());
				}

				if (result.getExponentPart().length() > 0) {

					floatValueText.append('E');
					floatValueText.append(result.getExponentPart());
				}
			}

			return fromString(floatValueText.toString());
		}

		abstract T fromString(String value)
			throws DecodingException;

		/**
		 * The version byte is ignored because only the double form is ever written.
		 */
		@Override
		protected final T decodeNotNIL(final InputStream inputStream,
					       final byte versionOfBinaryRepresentation)
			throws IOException, InvalidDataException {

			return fromDouble(HessianCompression.readNextDouble(inputStream));
		}
	}

	AbstractFloat(final AbstractData.ValueType valueType) {
		super(valueType);
	}

	AbstractFloat() {
		super();
	}

	@Override
	protected void streamToNotNIL(final OutputStream stream)
		throws IOException {

		HessianCompression.writeDouble(stream, doubleValue());
	}

	@Override
	protected final int compareNaturalToNotNIL(final FloatData other) {
		return CompareUtil.compare(doubleValue(), other.doubleValue());
	}

	/**
	 * Equality is defined through the comparison, so equals and compareNaturalTo agree for every
	 * pair.
	 */
	@Override
	protected final boolean equalsNotNIL(final FloatData other) {
		return compareNaturalToNotNIL(other) == 0;
	}

	@Override
	protected final int hashCodeNotNIL() {
		return EqualsAndHashCodeUtil.toHashCode(doubleValue());
	}
}
