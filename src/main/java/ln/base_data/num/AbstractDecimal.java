/*
 * Keeps a fixed-point decimal as one long scaled by 10^decimalPlaces, so with 2 places the value
 * 12.5 is stored as 1250. The nested DecimalType builds values from parsed text, from other
 * numeric data and from streams, and sends each result through the subclass's fromLong. Every
 * stored value stays within plus or minus 999999999999999999. Arithmetic that leaves that range
 * gives NIL rather than throwing. Comparison, equality and hashing all use the raw scaled long.
 */
package ln.base_data.num;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ln.base_data.AbstractData;
import ln.base_data.Data;
import ln.base_data.InvalidDataException;
import ln.base_data.JDBCCapableDataType;
import ln.base_data.JDBCType;
import ln.base_data.JDBCTypeFactory;
import ln.base_data.constraints.DataConstraint;
import ln.base_data.i18n.UIName;
import ln.base_data.other.Symbol;
import ln.base_data.text.CharBuffer;
import ln.base_encode.DecimalEncodings;
import ln.base_encode.DecodingException;
import ln.base_util.CompareUtil;
import ln.base_util.EqualsAndHashCodeUtil;
import ln.base_util.HessianCompression;
import ln.base_util.MathUtil;

abstract class AbstractDecimal<T extends AbstractDecimal<T>>
	extends AbstractNumericData<T>
	implements DecimalData<T> {

	private static final long serialVersionUID = -176137736127859212L;

	@JsonProperty("internalValue")
	private final long value;

	/**
	 * Shared factory for one decimal subtype. decimalPlaces is fixed when the type is built and
	 * sets the scale for parsing, conversion, JDBC mapping and display.
	 */
	abstract static class DecimalType<T extends AbstractDecimal<T>>
		extends AbstractNumericDataType<T>
		implements DecimalDataType<T>, JDBCCapableDataType<T> {

		private final int decimalPlaces;

		DecimalType(final int version, final T nil, final int decimalPlaces) {
			super(version, nil);
			this.decimalPlaces = decimalPlaces;
		}

		@Override
		public UIName getUIName() {
			return UIName.nameDE("Dezimal (%1)").param("%1", decimalPlaces)
				.build();
		}

		@Override
		public final JDBCType createJDBCType(final DataConstraint<T> constraint,
						     final JDBCTypeFactory typeFactory)
			throws InvalidDataException {

			return typeFactory.newDecimalType(decimalPlaces);
		}

		@Override
		public Symbol getSymbol() {
			return Symbol.DECIMAL_16;
		}

		/**
		 * Joins the integer and fraction digits into one scaled integer string. With 2 places,
		 * "-12.5" becomes "-1250" (a '0' is padded on), which decodes to -1250. Text with an
		 * exponent, a non-finite value or more fraction digits than decimalPlaces is rejected.
		 */
		@Override
		final T parseResult(final NumberParserResult result)
			throws DecodingException {

			if (!result.isValidFiniteNumber()
			    || result.getExponentPart().length() != 0) {
				throw DecodingException
					.notDecodable(result.getTextToParse());
			}

			final int fractionalPartLength = result.getFractionalPart()
				.length();

			if (fractionalPartLength > decimalPlaces) {
				throw DecodingException
					.notDecodable(result.getTextToParse());
			}

			final CharBuffer longValueText = new CharBuffer();
			if (result.isNegative())
				longValueText.append('-');

			longValueText.append(result.getIntegerPart());
			longValueText.append(result.getFractionalPart());
			for (int i = fractionalPartLength; i < decimalPlaces; i++)
				longValueText.append('0');

			final long longValue =
				DecimalEncodings.decodeDecimalLong(longValueText);
			// The same 18-digit bound that isValid applies, checked here so that a decode error is
			// raised instead of failing later in fromLong.
			if (longValue < -999999999999999999L
			    || longValue > 999999999999999999L)
				throw DecodingException.notDecodable(result.getTextToParse());

			return fromLong(longValue);
		}

		/**
		 * Any numeric source goes through its double value, so a long integer beyond double
		 * precision can lose its low digits before scaling.
		 */
		@Override
		protected final T convertNotNIL(final Data data)
			throws InvalidDataException {

			if (data instanceof NumericData) {
				return fromLong(scale(((NumericData) data).doubleValue()));
			}

			throw InvalidDataException.notConvertable(data);
		}

		@Override
		public T zero() {
			return fromLong(0);
		}

		@Override
		public String getDataTypeIdentifier() {
			return "Decimal";
		}

		@Override
		public int getDecimalPlaces() {
			return decimalPlaces;
		}

		/**
		 * Version 1 streams held the double value and have to be rescaled. Later versions hold the
		 * scaled long written by streamToNotNIL. An out-of-range version 1 value becomes NIL.
		 */
		@Override
		protected final T decodeNotNIL(final InputStream inputStream,
					       final byte versionOfBinaryRepresentation)
			throws IOException {

			if (versionOfBinaryRepresentation
			    == 1) {
				return fromDouble(HessianCompression
							  .readNextDouble(inputStream));
			}
			return fromLong(HessianCompression.readNextLong(inputStream));
		}

		/**
		 * Subclass hook that wraps an already scaled long. Callers pass only values inside the
		 * 18-digit range, because the constructor checks that only with an assert.
		 */
		abstract T fromLong(long value);

		private T fromDouble(final double value) {
			try {
				return fromLong(scale(value));
			} catch (final InvalidDataException e) {
				return NIL();
			}
		}

		/**
		 * Multiplies by 10^decimalPlaces and rounds. For example, 0.125 with 2 places gives 12.5,
		 * which MathUtil.round turns into the stored value.
		 */
		private long scale(final double value) throws InvalidDataException {
			final long decimalValue =
				MathUtil.round(value * MathUtil.pow(10.0, decimalPlaces));

			if (decimalValue < -999999999999999999L
			    || decimalValue > 999999999999999999L) {
				throw InvalidDataException.illegalArguments(value);
			}

			return decimalValue;
		}
	}

	/**
	 * The range is checked only by assert, so when assertions are disabled, callers must pass a
	 * value already inside the bound.
	 */
	AbstractDecimal(final long value) {
		assert isValid(value);

		this.value = value;
	}

	/**
	 * Checked variant that throws on an out-of-range value instead of relying on assertions.
	 */
	AbstractDecimal(final long value, final AbstractData.ValidationStrategy validityCheck)
		throws InvalidDataException {
		super(validityCheck);

		if (!isValid(value))
			throw InvalidDataException.illegalArguments(value);

		this.value = value;
	}

	/**
	 * Builds the NIL instance; its value 0 is never read as a number.
	 */
	AbstractDecimal() {
		super(NIL_INSTANCE);

		this.value = 0;
	}

	private static boolean isValid(final long value) {
		return value >= -999999999999999999L
			       && value <= 999999999999999999L;
	}

	@Override
	public final NumberType getNumberType() {
		return NumberType.FINITE_NUMBER;
	}

	@Override
	public final long internalValue() {
		return value;
	}

	/**
	 * Scales back down, so 1250 with 2 places gives 12.5 as a double.
	 */
	@Override
	public final double doubleValue() {
		return value / MathUtil.pow(10.0, getDecimalPlaces());
	}

	@Override
	@JsonIgnore
	public abstract DecimalType<T> getDataType();

	@Override
	@JsonIgnore
	public final int getDecimalPlaces() {
		return getDataType().decimalPlaces;
	}

	@Override
	protected final int compareNaturalToNotNIL(final T other) {
		return CompareUtil.compare(value, other.internalValue());
	}

	@Override
	protected final int hashCodeNotNIL() {
		return EqualsAndHashCodeUtil.toHashCode(value);
	}

	@Override
	protected final boolean equalsNotNIL(final T other) {
		return value == other.internalValue();
	}

	/**
	 * Because the range is symmetric, negating a valid value always gives a valid value.
	 */
	@Override
	final T negate() {
		return getDataType().fromLong(-1 * value);
	}

	/**
	 * Both operands are already bounded, so the sum is checked against the 18-digit range, and
	 * overflow gives NIL rather than an exception.
	 */
	@Override
	final T add(final T other) {

		long sum;
		boolean overflow = (sum = value + other.internalValue())
			                   < -999999999999999999L
			                   || sum > 999999999999999999L;
		// a sum whose sign differs from both operands has overflowed
		overflow = overflow || (sum > 0 && value < 0
			                        && other.internalValue()
			                           < 0);
		overflow = overflow || (sum < 0 && value > 0
			                        && other.internalValue()
			                           > 0);

		return overflow ? getDataType().NIL()
			       : getDataType().fromLong(sum);
	}

	/**
	 * Multiplication and division go through doubles and are rescaled by fromDouble, so results
	 * are rounded to decimalPlaces, and any out-of-range result becomes NIL.
	 */
	@Override
	final T multiply(final T other) {
		return getDataType().fromDouble(doubleValue() * other.doubleValue());
	}

	@Override
	final T divide(final T other) {
		return getDataType().fromDouble(doubleValue() / other.doubleValue());
	}

	@Override
	final FormatableNumber toFormatableNumber() {
		return FormatableNumber
			       .valueOf(internalValue(), getDecimalPlaces());
	}

	/**
	 * Must match the non-1 branch of decodeNotNIL, which reads the long written below.
	 */
	@Override
	protected byte getVersionOfBinaryRepresentation() {
		return 2;
	}

	@Override
	protected void streamToNotNIL(final OutputStream stream)
		throws IOException {
		HessianCompression.writeLong(stream, value);
	}
}
