/*
 * Wraps an int as an immutable data value whose NIL is kept apart from zero. Arithmetic widens to
 * long so that the exact result can be checked, and fromLongOrNIL turns anything outside the int
 * range into NIL. Type.fromLong throws for the same values instead.
 */
package ln.base_data.num;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import ln.base_data.InvalidDataException;
import ln.base_data.JDBCType;
import ln.base_data.JDBCTypeFactory;
import ln.base_data.constraints.DataConstraint;
import ln.base_data.i18n.UIName;

/**
 * A whole number in the range of an int.
 */
public final class Int32 extends AbstractInt<Int32> {

	private static final long serialVersionUID = 1L;

	/**
	 * NIL comes before TYPE because the Type constructor passes NIL on, and static fields are set
	 * in declaration order.
	 */
	public static final Int32 NIL = new Int32();
	public static final Type TYPE = new Type();

	@JsonProperty("value")
	private final int value;

	public static Int32 valueOf(final int value) {
		return new Int32(value);
	}

	@JsonCreator
	private static Int32 fromJson(@JsonProperty("value") Integer value) {
		return value == null ? NIL : valueOf(value);
	}

	private Int32() {
		super(NIL_INSTANCE);
		this.value = 0;
	}

	private Int32(final int value) {
		this.value = value;
	}

	public int intValue() {
		return this.value;
	}

	@Override
	public long longValue() {
		return this.value;
	}

	@Override
	public Type getDataType() {
		return TYPE;
	}

	@Override
	Int32 negate() {
		// Negation is done in long because -Integer.MIN_VALUE is 2147483648, one past the int
		// range, so that case gives NIL.
		return fromLongOrNIL(-(long) this.value);
	}

	/**
	 * A result outside the int range gives NIL.
	 */
	@Override
	Int32 add(final Int32 other) {
		return fromLongOrNIL((long) this.value + other.value);
	}

	@Override
	Int32 multiply(final Int32 other) {
		// The product of two ints always fits in a long. For example, 65536 * 65536 = 4294967296,
		// which is above Integer.MAX_VALUE and gives NIL.
		return fromLongOrNIL((long) this.value * other.value);
	}

	/**
	 * Integer division; division by zero gives NIL.
	 */
	@Override
	Int32 divide(final Int32 other) {
		// Long division truncates toward zero, so -7 / 2 gives -3. Integer.MIN_VALUE / -1 gives
		// 2147483648 and so gives NIL.
		return other.value == 0 ? NIL : fromLongOrNIL((long) this.value / other.value);
	}

	private static Int32 fromLongOrNIL(final long value) {
		return value < Integer.MIN_VALUE || value > Integer.MAX_VALUE ? NIL : valueOf((int) value);
	}

	public static final class Type extends IntType<Int32> {

		private Type() {
			super(150, NIL);
		}

		@Override
		Int32 fromLong(final long value) throws InvalidDataException {
			// Unlike the arithmetic, which gives NIL, an out-of-range value here throws.
			if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
				throw InvalidDataException.illegalArguments(value);
			}
			return valueOf((int) value);
		}

		@Override
		public Int32 zero() {
			return valueOf(0);
		}

		@Override
		public String getDataTypeIdentifier() {
			return "Integer";
		}

		@Override
		public JDBCType createJDBCType(final DataConstraint<Int32> constraint, final JDBCTypeFactory factory) {
			return factory.newInteger();
		}

		@Override
		public UIName getUIName() {
			return UIName.DE("Ganzzahl");
		}
	}
}
