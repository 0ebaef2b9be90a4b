/*
 * Holds an immutable double together with display settings for formatting: a minimum and a maximum
 * count of fractional digits and a flag whether a zero is shown. Instances come from valueOf,
 * which checks the digit bounds and hands back shared constants for zero, both infinities and NaN,
 * so those values keep the constants' settings rather than the requested ones. Arithmetic keeps
 * the left operand's settings and goes back through valueOf. The nested Type reads and writes the
 * value with its settings as a binary stream and as four string tokens, and converts other numeric
 * data using default settings.
 */
package ln.base_data.num;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ln.base_data.AbstractDataType;
import ln.base_data.Data;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;
import ln.base_data.i18n.UIName;
import ln.base_data.other.Bool;
import ln.base_data.other.Symbol;
import ln.base_encode.DecodingException;
import ln.base_encode.TokenEncodings;
import ln.base_util.HessianCompression;

import org.jetbrains.annotations.Nullable;

/**
 * Ein Zahlenwert (double) mit Formatierungsangaben
 */
public final class FormattedFloat64 extends AbstractNumericData<FormattedFloat64> {
	
	private static final long serialVersionUID = -4822700000072360066L;
	
	/**
	 * Default digit bounds, 0 to 15, used by the constants, by the three-argument valueOf and by
	 * Type conversions.
	 */
	private static final int MIN_FRACTIONAL_DIGITS = 0;
	private static final int MAX_FRACTIONAL_DIGITS = 15;
	
	private static final boolean SHOW_ZERO = true;
	private static final boolean HIDE_ZERO = false;
	
	/**
	 * Upper bound that valueOf accepts for either digit count; it lies above the default maximum
	 * of 15.
	 */
	private static final int MAX_DIGITS_LIMIT = 18;
	
	/**
	 * Absent value; fromJson maps a null "value" to it, and it is built by the private no-argument
	 * constructor.
	 */
	public static final FormattedFloat64 NIL = new FormattedFloat64();
	/**
	 * ZERO shows zero with 0 to 15 digits, ZERO_NOT_SHOW hides it with 0 to 0 digits; valueOf
	 * returns one of these for every zero, whatever digits were asked for.
	 */
	public static final FormattedFloat64 ZERO = new FormattedFloat64(0.0, MIN_FRACTIONAL_DIGITS, MAX_FRACTIONAL_DIGITS, SHOW_ZERO);
	public static final FormattedFloat64 ZERO_NOT_SHOW = new FormattedFloat64(0.0, MIN_FRACTIONAL_DIGITS, MIN_FRACTIONAL_DIGITS, HIDE_ZERO);
	
	/**
	 * NaN and both infinities carry 0 to 0 digits and showZero true, and valueOf returns them for
	 * every such input.
	 */
	public static final FormattedFloat64 NOT_A_NUMBER = new FormattedFloat64(Double.NaN, MIN_FRACTIONAL_DIGITS, MIN_FRACTIONAL_DIGITS, SHOW_ZERO);
	public static final FormattedFloat64 NEGATIVE_INFINITY = new FormattedFloat64(Double.NEGATIVE_INFINITY, MIN_FRACTIONAL_DIGITS, MIN_FRACTIONAL_DIGITS, SHOW_ZERO);
	public static final FormattedFloat64 POSITIVE_INFINITY = new FormattedFloat64(Double.POSITIVE_INFINITY, MIN_FRACTIONAL_DIGITS, MIN_FRACTIONAL_DIGITS, SHOW_ZERO);
	
	public static final Type TYPE = new Type();

	@JsonProperty("value")
	private final double value;
	
	@JsonProperty("minFractionalDigitsToShow")
	private final int minFractionalDigitsToShow;
	
	@JsonProperty("maxFractionalDigitsToShow")
	private final int maxFractionalDigitsToShow;
	
	@JsonProperty("showZero")
	private final boolean showZero;

	@JsonCreator
	private static FormattedFloat64 fromJson(
		@JsonProperty("value") @Nullable Double value,
		@JsonProperty("minFractionalDigitsToShow") int minFractionalDigitsToShow,
		@JsonProperty("maxFractionalDigitsToShow") int maxFractionalDigitsToShow,
		@JsonProperty("showZero") boolean showZero) 
	{
		// A missing or null value yields NIL; any other value passes through valueOf, so bad digit
		// counts in JSON raise IllegalArgumentException.
		if (value == null) {
			return NIL;
		}
		return valueOf(value.doubleValue(), minFractionalDigitsToShow, maxFractionalDigitsToShow, showZero);
	}
	
	/**
	 * Erzeuge ein double-Objekt mit Anzeigestellen (maximal 15 Nachkommastellen)
	 * @param value double-Wert
	 * @param digitsToShow minimale Anzahl der anzuzeigenden Stellen
	 * @param showZero soll eine führende 0 angezeigt werden (nur bei Wert==0.0!)
	 */
	public static FormattedFloat64 valueOf(double value, int digitsToShow, boolean showZero) {
		// digitsToShow becomes the minimum with a fixed maximum of 15, so for example digitsToShow
		// 16 fails the min > max check with an exception.
		return valueOf(value, digitsToShow, MAX_FRACTIONAL_DIGITS, showZero);
	}
	
	/**
	 * Erzeuge ein double-Objekt mit Anzeigestellen
	 * @param value double-Wert
	 * @param minDigitsToShow Anzahl der anzuzeigenden Stellen (min. 0!)
	 * @param maxDigitsToShow Anzahl der anzuzeigenden Stellen (max. 18)
	 * @param showZero soll eine führende 0 angezeigt werden (nur bei Wert==0.0!)
	 */
	public static FormattedFloat64 valueOf(double value, int minDigitsToShow, int maxDigitsToShow, boolean showZero) {
		// The checks run before the special-value shortcuts, so invalid counts throw even for zero
		// or NaN; for example (2, 20) fails at the maximum check and (5, 3) at the ordering check.
		if (minDigitsToShow  < 0 || maxDigitsToShow < 0) {
			throw new IllegalArgumentException("digitsToShow  should not be < 0");
		}
		if (maxDigitsToShow > MAX_DIGITS_LIMIT) {
			throw new IllegalArgumentException("maxDigitsToShow should not be >"+MAX_DIGITS_LIMIT);
		}
		if (minDigitsToShow > MAX_DIGITS_LIMIT) {
			throw new IllegalArgumentException("minDigitsToShow should not be >"+MAX_DIGITS_LIMIT);
		}
		if (minDigitsToShow > maxDigitsToShow) {
			throw new IllegalArgumentException("minDigitsToShow should be <= maxDigitsToShow");
		}
		// -0.0 == 0.0 is true, so a negative zero also maps to a shared zero constant and loses
		// its sign.
		if (value == 0.0) {
			if (showZero) {
				return ZERO;
			} else {
				return ZERO_NOT_SHOW;
			}
		}
		if (value == Double.NEGATIVE_INFINITY) {
			return NEGATIVE_INFINITY;
		}
		if (value == Double.POSITIVE_INFINITY) {
			return POSITIVE_INFINITY;
		}
		// NaN must be tested with isNaN because NaN never compares equal with ==.
		if (Double.isNaN(value)) {
			return NOT_A_NUMBER;
		}
		// Only finite nonzero values get a new instance carrying the requested settings.
		return new FormattedFloat64(value, minDigitsToShow, maxDigitsToShow, showZero);
	}
	
	/**
	 * nur für NIL verwenden
	 */
	private FormattedFloat64() {
		// NIL_INSTANCE tells the superclass this object is the absent value; the fields just hold
		// the defaults.
		super(NIL_INSTANCE);
		this.value = 0.0;
		this.minFractionalDigitsToShow = MIN_FRACTIONAL_DIGITS;
		this.maxFractionalDigitsToShow = MAX_FRACTIONAL_DIGITS;
		this.showZero = SHOW_ZERO;
	}

	/**
	 * Intern
	 */
	private FormattedFloat64(double value, int minFractionalDigitsToShow, int maxFractionalDigitsToShow, boolean showZero) {
		// No validation here; apart from the constants, instances must come through valueOf.
		this.value = value;
		this.minFractionalDigitsToShow = minFractionalDigitsToShow;
		this.maxFractionalDigitsToShow = maxFractionalDigitsToShow;
		this.showZero = showZero;
	}

	@Override
	protected boolean equalsNotNIL(FormattedFloat64 ff) {
		// Double.compare treats NaN as equal to NaN and keeps 0.0 and -0.0 apart, unlike ==; equal
		// values with different settings are unequal.
		if ( Double.compare(ff.value, value) != 0) return false;
		if ( minFractionalDigitsToShow != ff.minFractionalDigitsToShow) return false;
		if ( maxFractionalDigitsToShow != ff.maxFractionalDigitsToShow) return false;
		if ( showZero != ff.showZero) return false;
		return true;
	}


	/**
	 * Anzahl der anzuzeigenden Stellen, minimal
	 */
	public int getMinFractionalDigitsToShow() {
		return minFractionalDigitsToShow;
	}
	/**
	 * Anzahl der anzuzeigenden Stellen, maximal
	 */
	public int getMaxFractionalDigitsToShow() {
		return maxFractionalDigitsToShow;
	}
	
	/**
	 * ist value == 0d, dann: zeige ZERO? 
	 */
	@JsonIgnore
	public boolean isShowZero() {
		return showZero;
	}

	@Override
	public NumberType getNumberType() {
		if (Double.isNaN(value)) {
			return NumberType.NOT_A_NUMBER;
		}
		// Both infinities give INFINITY, so the sign is not reported here.
		if (value == Double.NEGATIVE_INFINITY) {
			return NumberType.INFINITY;
		}
		if (value == Double.POSITIVE_INFINITY) {
			return NumberType.INFINITY;
		}
		return NumberType.FINITE_NUMBER;
	}

	@Override
	public double doubleValue() {
		return value;
	}

	@Override
	public NumericData.NumericDataType<FormattedFloat64> getDataType() {
		return TYPE;
	}

	@Override
	FormattedFloat64 negate() {
		return FormattedFloat64.valueOf(-1 * value, minFractionalDigitsToShow, maxFractionalDigitsToShow, showZero);
	}

	@Override
	FormattedFloat64 add(FormattedFloat64 ff) {
		// The result takes this object's settings and ignores the operand's: 1.5 with 0 to 2
		// digits plus 2.0 with 3 to 3 digits gives 3.5 with 0 to 2; 1.0 plus -1.0 gives ZERO or
		// ZERO_NOT_SHOW according to showZero.
		return FormattedFloat64.valueOf(value + ff.doubleValue(), minFractionalDigitsToShow, maxFractionalDigitsToShow, showZero);
	}
	
	@Override
	FormattedFloat64 multiply(FormattedFloat64 ff) {
		return FormattedFloat64.valueOf(value * ff.doubleValue(), minFractionalDigitsToShow, maxFractionalDigitsToShow, showZero);
	}
	
	@Override
	FormattedFloat64 divide(FormattedFloat64 ff) {
		// Division by zero follows IEEE rules and yields an infinity or NaN, which valueOf turns
		// into the shared constants.
		return FormattedFloat64.valueOf(value / ff.doubleValue(), minFractionalDigitsToShow, maxFractionalDigitsToShow, showZero);
	}

	@Override
	FormatableNumber toFormatableNumber() {
		return FormatableNumber.valueOf(value, minFractionalDigitsToShow, maxFractionalDigitsToShow, showZero);
	}
	
	@Override
	protected void streamToNotNIL(OutputStream out) throws IOException {
		// decodeNotNIL reads a double first, then the two ints and the flag char, so these writes
		// must stay in this order.
		super.streamToNotNIL(out);
		// weitere: 
		HessianCompression.writeInt(out, getMinFractionalDigitsToShow());
		HessianCompression.writeInt(out, getMaxFractionalDigitsToShow());
		// The flag is stored as one char, 'T' for true and 'F' for false.
		HessianCompression.writeChar(out, isShowZero() ? 'T' : 'F');
	}
	
	public static final class Type extends AbstractDataType<FormattedFloat64> implements NumericData.NumericDataType<FormattedFloat64> {
		
		protected Type() {
			super(208, NIL, ParameterCategory.NUMBER);
		}
		
		@Override
		public UIName getUIName() {
			return UIName.DE("Formatierbare Fließkommazahl (Double)");
		}
		
		@Override
		public FormattedFloat64 zero() {
			// The zero of this type is the shown variant.
			return ZERO;
		}

		@Override
		public String getDataTypeIdentifier() {
			return "Formattable Double";
		}
		
		@Override
		public Symbol getSymbol() {
			return Symbol.DOUBLE2_16;
		}
		
		@Override
		@SuppressWarnings("resource")
		protected FormattedFloat64 decodeNotNIL(InputStream in, byte version) throws IOException, InvalidDataException {
			// Reads in the same order streamToNotNIL writes; any char other than 'T' means false,
			// and out-of-range digit counts make valueOf throw IllegalArgumentException.
			double value = HessianCompression.readNextDouble(in);
			int minFractionalDigitsToShow = HessianCompression.readNextInt(in);
			int maxFractionalDigitsToShow = HessianCompression.readNextInt(in);
			boolean showZero = (HessianCompression.readChar(in) == 'T');
			return FormattedFloat64.valueOf(value, minFractionalDigitsToShow, maxFractionalDigitsToShow, showZero);
		}
		
		private FormattedFloat64 valueFromDouble(double value) {
			return valueOf(value, MIN_FRACTIONAL_DIGITS, MAX_FRACTIONAL_DIGITS, SHOW_ZERO);
		}
		
		@Override
		protected FormattedFloat64 convertNotNIL(Data toConvert) throws InvalidDataException {
			if (toConvert instanceof NumericData) {
				// Only the double value is taken, so any formatting settings of the source are
				// replaced by the defaults 0 to 15 with zero shown.
				return valueFromDouble(((NumericData) toConvert).doubleValue());
			}
			return super.convertNotNIL(toConvert);
		}

		@Override
		protected FormattedFloat64 decodeNotNIL(String val) throws DecodingException {
			// Expects exactly the four tokens encodeNotNIL writes: value, minimum, maximum,
			// showZero.
			String[] parsed = TokenEncodings.decodeTokens(val, 4);
			return FormattedFloat64.valueOf(
				Float64.TYPE.decode(parsed[0]).doubleValue(), 
				Int32.TYPE.decode(parsed[1]).intValue(),
				Int32.TYPE.decode(parsed[2]).intValue(), 
				Bool.TYPE.decode(parsed[3]).booleanValue()
			);
		}

		@Override
		protected String encodeNotNIL(FormattedFloat64 value) {
			// The token order must match decodeNotNIL.
			String[] tokens = new String[4];
			tokens[0] = Float64.valueOf(value.doubleValue()).encode();
			tokens[1] = Int32.valueOf(value.getMinFractionalDigitsToShow()).encode();
			tokens[2] = Int32.valueOf(value.getMaxFractionalDigitsToShow()).encode();
			tokens[3] = Bool.valueOf(value.isShowZero()).encode();
			return TokenEncodings.encodeTokens(tokens);
		}
	}

	
}
