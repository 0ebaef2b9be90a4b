/*
 * Wraps a double as an immutable data value whose NIL is kept apart from zero, with a type that
 * builds values from doubles and from decoded strings. Arithmetic works on the raw doubles under
 * IEEE rules, so results may be NaN or infinite, and getNumberType sorts them into the three
 * NumberType cases. Formatting goes through FormatableNumber, which splits the value into digits
 * and a power of ten.
 */
package ln.base_data.num;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import ln.base_data.InvalidDataException;
import ln.base_data.JDBCType;
import ln.base_data.JDBCTypeFactory;
import ln.base_data.constraints.DataConstraint;
import ln.base_data.i18n.UIName;
import ln.base_data.other.Symbol;
import ln.base_encode.DecimalEncodings;
import ln.base_encode.DecodingException;

/**
 * A double precision floating point number, NaN and the infinities included.
 */
public final class Float64 extends AbstractFloat<Float64> {

	private static final long serialVersionUID = 1L;

	public static final Float64 NIL = new Float64();
	/**
	 * TYPE comes after NIL because the Type constructor passes NIL to its super. Static fields are
	 * set in declaration order, so swapping the two lines would pass null.
	 */
	public static final Type TYPE = new Type();

	@JsonProperty("value")
	private final double value;

	public static Float64 valueOf(final double value) {
		return new Float64(value);
	}

	@JsonCreator
	private static Float64 fromJson(@JsonProperty("value") Double value) {
		// A missing JSON value gives NIL, not zero.
		return value == null ? NIL : valueOf(value);
	}

	private Float64() {
		super(NIL_INSTANCE);
		this.value = 0;
	}

	private Float64(final double value) {
		this.value = value;
	}

	@Override
	public double doubleValue() {
		return this.value;
	}

	@Override
	public NumberType getNumberType() {
		// NaN is tested first because it is neither infinite nor finite.
		if (Double.isNaN(this.value)) {
			return NumberType.NOT_A_NUMBER;
		}
		return Double.isInfinite(this.value) ? NumberType.INFINITY : NumberType.FINITE_NUMBER;
	}

	@Override
	public Type getDataType() {
		return TYPE;
	}

	@Override
	Float64 negate() {
		return valueOf(-this.value);
	}

	@Override
	Float64 add(final Float64 other) {
		return valueOf(this.value + other.value);
	}

	@Override
	Float64 multiply(final Float64 other) {
		return valueOf(this.value * other.value);
	}

	@Override
	Float64 divide(final Float64 other) {
		// There is no zero check here: 1.0 / 0.0 gives Infinity and 0.0 / 0.0 gives NaN.
		return valueOf(this.value / other.value);
	}

	@Override
	FormatableNumber toFormatableNumber() {
		// For example, 1.5E-20 becomes the integer part "1", the fractional part "5" and the
		// exponent -20.
		return FormatableNumber.valueOf(this.value);
	}

	public static final class Type extends FloatType<Float64> {

		private Type() {
			super(152, NIL);
		}

		@Override
		Float64 fromDouble(final double d) {
			return valueOf(d);
		}

		@Override
		Float64 fromString(final String value) throws DecodingException {
			return valueOf(DecimalEncodings.decodeDouble(value));
		}

		@Override
		public Float64 zero() {
			return valueOf(0);
		}

		@Override
		public String getDataTypeIdentifier() {
			return "Double";
		}

		@Override
		public UIName getUIName() {
			return UIName.DE("Fließkommazahl");
		}

		@Override
		public Symbol getSymbol() {
			return Symbol.DOUBLE2_16;
		}

		@Override
		public JDBCType createJDBCType(final DataConstraint<Float64> constraint, final JDBCTypeFactory factory) throws InvalidDataException {
			return factory.newDouble();
		}
	}
}
