/*
 * Represents a non-negative length as a Float64 paired with a Unit; only cm, mm and in have a
 * fixed inch factor, while the other units need layout context. Instances come from valueOf, which
 * checks only by assertion, from tryValueOf, which throws InvalidDataException, or from JSON
 * through fromJson; NIL holds Float64.NIL with an mm placeholder. Arithmetic applies a plain
 * number to the value and keeps the unit, and toPixels converts to device pixels for a given dpi.
 * The nested Type encodes a distance as value, space and unit constant name, and decodes that same
 * two-part text.
 */
package ln.base_data.num;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.function.Function;

import ln.base_data.AbstractData;
import ln.base_data.AbstractDataType;
import ln.base_data.AbstractNaturalOrderedData;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;
import ln.base_data.i18n.UIName;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.text.CharBuffer;
import ln.base_data.text.Text;
import ln.base_encode.DecodingException;
import ln.base_util.CompareUtil;
import ln.base_util.MathUtil;

public final class Distance extends AbstractNaturalOrderedData<Distance> {

    private static final long serialVersionUID = 2282517529004981039L;
    /**
     * NIL precedes TYPE because the Type constructor reads Distance.NIL while static fields are
     * still initialising in order.
     */
    public static final Distance NIL = new Distance();
    public static final Type TYPE = new Type();
    @JsonProperty("value") private final Float64 value;
    @JsonProperty("unit") private final Unit unit;


    public enum Unit {
                      /**
                       * inchFactor is inches per unit: cm uses 1/2.54, about 0.394, so 2.54 cm is
                       * one inch. A factor of 0 marks a relative unit.
                       */
                      cm(UIName.GLOBAL("cm"), 1 / 2.54),
                      mm(UIName.GLOBAL("mm"), 1 / 25.4),
                      in(UIName.GLOBAL("\""), 1),
                      em(UIName.GLOBAL("em"), 0),
                      px(UIName.GLOBAL("px"), 0),
                      Percentage(UIName.GLOBAL("%"), 0),;
        private final UIName name;
        private final boolean absolute;
        final double inchFactor;


        Unit(final UIName name, final double inchFactor) {
            this.name = name;
            this.inchFactor = inchFactor;
            // A unit is absolute exactly when its factor is positive, so em, px and Percentage are
            // not absolute.
            this.absolute = inchFactor > 0;
        }


        public boolean isAbsolute() {
            return absolute;
        }


        public UIName getName() {
            return name;
        }


        /**
         * For relative units the factor is 0, so the result is 0 rather than an error.
         */
        public double toInch(final double value) {
            return value * inchFactor;
        }

    }// enum Unit


    /**
     * The arguments are checked only by the assertion in the constructor; tryValueOf runs the same
     * test and throws on failure.
     */
    public static Distance valueOf(final Float64 value, final Unit unit) {
        return new Distance(value, unit);
    }


    public static Distance tryValueOf(final Float64 value, final Unit unit) throws InvalidDataException {
        return new Distance(value, unit, VALIDATE);
    }


    @JsonCreator
    private static Distance fromJson(@JsonProperty("value") final Float64 value, @JsonProperty("unit") final Unit unit) {
        // A missing value maps to NIL regardless of the unit given; a negative value or a missing
        // unit is refused.
        try {
            return value == null ? NIL : tryValueOf(value, unit);
        } catch (final InvalidDataException e) {
            throw new IllegalStateException(e);
        }
    }


    private Distance() {
        super(NIL_INSTANCE);
        this.value = Float64.NIL;
        this.unit = Unit.mm; // arbitrary, NIL
    }


    private Distance(final Float64 value, final Unit unit) {
        assert isValid(value, unit);
        this.value = value;
        this.unit = unit;
    }


    private Distance(final Float64 value, final Unit unit, final AbstractData.ValidationStrategy validationStrategy)
                                                   throws InvalidDataException {
        super(validationStrategy);
        if (!isValid(value, unit)) {
            throw InvalidDataException.illegalArguments(value, unit);
        }
        this.value = value;
        this.unit = unit;
    }


    private static boolean isValid(final Float64 value, final Unit unit) {
        // Negative values are rejected but zero is allowed; a unit is required.
        return !value.isNIL() && value.doubleValue() >= 0 && unit != null;
    }


    /**
     * The operand is a plain number, not another Distance, so the unit stays unchanged; e.g. 10 mm
     * times 3 gives 30 mm.
     */
    public Distance  mulNotNIL(final AbstractNumericData operand) {
        return compute(operand, o -> value.doubleValue() * o.doubleValue());
    }


    /**
     * A sum below zero, possible only with a negative operand, gives NIL; e.g. 10 mm plus -15
     * gives NIL.
     */
    public Distance  addNotNIL(final AbstractNumericData operand) {
        return compute(operand, o -> value.doubleValue() + o.doubleValue());
    }


    public Distance  divNotNIL(final AbstractNumericData operand) {
        // Dividing by zero gives infinity or NaN, and so NIL.
        return compute(operand, o -> value.doubleValue() / o.doubleValue());
    }


    @Override public DataType<Distance> getDataType() {
        return TYPE;
    }


    public Unit getUnit() {
        return unit;
    }


    public Float64 getValue() {
        return value;
    }


    /**
     * For px the dpi is ignored and the value is only rounded; em and Percentage yield 0.
     */
    public int toPixels(final int dpi) {
        switch (unit) {
            case px:
                return (int) MathUtil.round(value.doubleValue());
            case in:
                // fall-thru
            case mm:
                // fall-thru
            case cm:
                // E.g. 2.54 cm at 96 dpi is 2.54 × (1/2.54) = 1 inch, and times 96 gives 96
                // pixels; 25.4 mm at 300 dpi gives 300.
                return (int) MathUtil.round(unit.toInch(value.doubleValue()) * dpi);
            case em:
                // fall-thru
            case Percentage:
                // fall-thru
            default:
                // cannot compute pixels without context
                return 0;
        }
    }


    /**
     * Orders first by the unit's declaration position, without converting: cm < mm < in < em < px
     * < Percentage. So 1 in sorts after 100 mm and before 1 px.
     */
    @Override protected int compareNaturalToNotNIL(final Distance distance) {
        int d;
        if ((d = CompareUtil.compare(unit.ordinal(), distance.unit.ordinal())) != 0) {
            return d;
        } else {
            return value.compareTo(distance.value);
        }
    }


    @Override protected int hashCodeNotNIL() {
        return unit.hashCode() + 31 * value.hashCode();
    }


    @Override protected boolean equalsNotNIL(final Distance elementNotNIL) {
        // Equality requires the same unit, so 10 mm and 1 cm are unequal even though they are the
        // same length.
        return unit.equals(elementNotNIL.unit) && value.equals(elementNotNIL.value);
    }


    @Override protected Text formatNotNIL(final DataFormatContext context) {

        final CharBuffer s = new CharBuffer();
        s.append(value.format(context));
        s.append(' ');
        // Uses the unit's display name, so inches print with a double-quote sign, whereas encoding
        // writes the enum constant name.
        s.append(unit.getName().format(context));
        return Text.valueOf(s);
    }


    public final static class Type extends AbstractDataType<Distance> {

        private Type() {
            super(213, Distance.NIL, ParameterCategory.NUMBER);
        }


        @Override public UIName getUIName() {
            return UIName.DE("Länge");
        }


        @Override protected String encodeNotNIL(final Distance value) {
            // The unit part comes from Enum.toString, i.e. the constant name such as Percentage
            // rather than %, which is what Unit.valueOf in decodeNotNIL expects.
            return value.value.encode() + " " + value.getUnit().toString();
        }


        @Override protected Distance decodeNotNIL(final String str) throws DecodingException, InvalidDataException {

            final String[] chunks = REG_EX_SERVICE.split(str, ' ');
            // Text that splits into more or fewer than two chunks, such as a value with no unit,
            // is not decodable.
            if (chunks.length == 2) {
                try {
                    // Unit.valueOf throws IllegalArgumentException for an unknown name, which is
                    // reported as not decodable; a negative or empty value is refused.
                    return Distance.tryValueOf(Float64.TYPE.decode(chunks[0]), Unit.valueOf(chunks[1]));
                } catch (final IllegalArgumentException e) {
                    throw DecodingException.notDecodable(str, e);
                }
            } else {
                throw DecodingException.notDecodable(str);
            }
        }

    }// class Type


    private Distance compute(final AbstractNumericData operand, final Function<AbstractNumericData, Double> op) {
        // Callers must pass a non-NIL operand. This is checked only by assertion, by identity with
        // the NIL of the operand's type.
        assert operand != operand.getDataType().NIL();
        // A result that is no finite length of at least zero gives NIL, as Int32's arithmetic does
        // for a result out of its range.
        final double result = op.apply(operand);
        // The result keeps this distance's unit.
        return Double.isFinite(result) && result >= 0 ? valueOf(Float64.valueOf(result), unit) : NIL;
    }
}// class
