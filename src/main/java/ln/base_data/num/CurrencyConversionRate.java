/*
 * Holds a positive, finite exchange rate as a double, together with its reciprocal computed once
 * at construction. Instances come from valueOf, which checks only by assertion, from tryValueOf,
 * which throws InvalidDataException, or from JSON through fromRate; NIL stores 0 in both fields.
 * Arithmetic combines two rates and returns NIL when the result overflows to infinity. The nested
 * Type rebuilds parsed number text into a double, converts other numeric data, and asks the JDBC
 * type factory for a double type.
 */
package ln.base_data.num;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import ln.base_data.AbstractData;
import ln.base_data.Data;
import ln.base_data.InvalidDataException;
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

public class CurrencyConversionRate extends AbstractNumericData<CurrencyConversionRate> {

    private static final long serialVersionUID = 1363805453196989854L;
    /**
     * NIL must be declared before TYPE: static fields initialise in textual order, and the Type
     * constructor reads CurrencyConversionRate.NIL, which would otherwise still be null.
     */
    public static final CurrencyConversionRate NIL = new CurrencyConversionRate();
    public static final Type TYPE = new Type();
    @JsonProperty("rate") private final double rate;
    /**
     * Not written to JSON; each constructor derives it from rate, e.g. rate 4.0 gives 0.25.
     */
    @JsonIgnore private final double invertedRate;


    /**
     * The rate is checked only by the assert in the constructor, so callers must pass a positive
     * finite value or use tryValueOf, which throws instead.
     */
    public static CurrencyConversionRate valueOf(final double rate) {
        return new CurrencyConversionRate(rate);
    }


    public static CurrencyConversionRate tryValueOf(final double rate) throws InvalidDataException {
        return new CurrencyConversionRate(rate, VALIDATE);
    }


    @JsonCreator
    private static CurrencyConversionRate fromRate(@JsonProperty("rate") final Double rate) {
        // A JSON null or absent "rate" maps to the shared NIL instance instead of failing; a rate
        // that is not positive is refused.
        try {
            return rate == null ? NIL : tryValueOf(rate);
        } catch (final InvalidDataException e) {
            // The checked exception is wrapped in an unchecked one because this creator declares
            // none; e.g. a JSON rate of -2 ends here.
            throw new IllegalStateException(e);
        }
    }


    private CurrencyConversionRate(final double rate) {
        assert isValidRate(rate);
        this.rate = rate;
        this.invertedRate = 1.0 / rate;
    }


    /**
     * Used only for NIL: it goes through the NIL_INSTANCE super constructor and stores 0, a value
     * isValidRate rejects.
     */
    private CurrencyConversionRate() {
        super(NIL_INSTANCE);
        this.rate = 0;
        this.invertedRate = 0;
    }


    private CurrencyConversionRate(final double rate, final AbstractData.ValidationStrategy validationStrategy) throws InvalidDataException {

        super(validationStrategy);
        if (!isValidRate(rate)) {
            throw InvalidDataException.illegalArguments("Value of CurrencyConversionRate must be positive: "+rate);
        }
        this.rate = rate;
        this.invertedRate = 1.0 / rate;

    }


    public double getRate() {
        return rate;
    }


    @JsonIgnore
    public double getInvertedRate() {
        return invertedRate;
    }


    @Override CurrencyConversionRate nilValue() {
        return NIL;
    }


    @Override CurrencyConversionRate add(final CurrencyConversionRate summand) {
        // Two valid rates sum to a positive value, so only overflow needs a check; e.g.
        // Double.MAX_VALUE plus itself is infinite and gives NIL.
        final double sum = rate + summand.doubleValue();
        return Double.isInfinite(sum) ? NIL : valueOf(sum);
    }


    @Override CurrencyConversionRate multiply(final CurrencyConversionRate factor) {
        final double product = rate * factor.doubleValue();
        return Double.isInfinite(product) ? NIL : valueOf(product);
    }


    @Override CurrencyConversionRate divide(final CurrencyConversionRate divisor) {
        // A quotient that overflows, such as a huge rate over a tiny one, gives NIL instead of
        // infinity.
        final double quotient = rate / divisor.doubleValue();
        return Double.isInfinite(quotient) ? NIL : valueOf(quotient);
    }


    @Override FormatableNumber toFormatableNumber() {
        return FormatableNumber.valueOf(rate);
    }


    @Override protected int compareNaturalToNotNIL(final CurrencyConversionRate elementNotNIL) {
        return CompareUtil.compare(doubleValue(), elementNotNIL.doubleValue());
    }


    @Override protected boolean equalsNotNIL(final CurrencyConversionRate elementNotNIL) {
        // Equality follows the natural comparison, and hashCodeNotNIL hashes the same double from
        // doubleValue.
        return compareNaturalToNotNIL(elementNotNIL) == 0;
    }


    @Override protected int hashCodeNotNIL() {
        return EqualsAndHashCodeUtil.toHashCode(doubleValue());
    }


    @Override public NumericData.NumericDataType<CurrencyConversionRate> getDataType() {
        return TYPE;
    }


    @Override public double doubleValue() {
        return rate;
    }


    @Override public NumberType getNumberType() {
        return NumberType.FINITE_NUMBER;
    }


    /**
     * Double.compare(0, rate) < 0 holds only for rates above 0.0, so -0.0 is also rejected because
     * Double.compare orders it below 0.0. NaN sorts above every number under Double.compare, so it
     * needs its own test, as positive infinity does.
     */
    private static boolean isValidRate(final double rate) {
        // reject zero
        return (Double.compare(0, rate) < 0) && !Double.isInfinite(rate) && !Double.isNaN(rate);
    }


    public final static class Type extends AbstractNumericData.AbstractNumericDataType<CurrencyConversionRate> {

        private Type() {
            super(257, CurrencyConversionRate.NIL);
        }


        @Override public UIName getUIName() {
            return UIName.DE("Währungsumrechnungskurs");
        }


        @Override public String getDataTypeIdentifier(){
            return "Double";
        }


        @Override public Symbol getSymbol() {
            return Symbol.CURRENCY_16;
        }


        /**
         * Invalid text, infinity and NaN are refused before any text is built; the CharBuffer
         * collects the number again in plain decimal form.
         */
        @Override CurrencyConversionRate parseResult(final NumberParserResult r) throws DecodingException, InvalidDataException {

            final CharBuffer tb = new CharBuffer();
            if (r.isInvalid()) {
                throw DecodingException.notDecodable(r.getTextToParse());
            }
            else if ((r.numberType == NumberType.INFINITY) || (r.numberType == NumberType.NOT_A_NUMBER)) {
                throw DecodingException.notDecodable(r.getTextToParse());
            }
            else {
                // The sign is carried into the text, so a negative input still parses and is then
                // refused by tryValueOf with InvalidDataException.
                if (r.isNegative()) {
                    tb.append('-');
                }
                tb.append(r.getIntegerPart());
                if (r.getFractionalPart().length() > 0) {
                    tb.append('.');
                    tb.append(r.getFractionalPart());
                }
                // E.g. integer part 1, fractional part 25 and exponent part 2 give "1.25E2", which
                // decodes to 125.0.
                if (r.getExponentPart().length() > 0) {
                    tb.append('E');
                    tb.append(r.getExponentPart());
                }
                return CurrencyConversionRate.tryValueOf(DecimalEncodings.decodeDouble(tb.toString()));
            }
        }


        /**
         * Returns the rate 1.0, since 0 itself would fail isValidRate.
         */
        @Override public CurrencyConversionRate zero() {
            return CurrencyConversionRate.valueOf(1.0);
        }


        @Override public JDBCType createJDBCType(final DataConstraint<CurrencyConversionRate> constraint, final JDBCTypeFactory typeFactory) throws InvalidDataException {
            return typeFactory.newDouble();
        }


        @Override protected CurrencyConversionRate convertNotNIL(final Data data) throws InvalidDataException {

            // Any numeric data converts through its double value and must pass the same positivity
            // check; all other data go to the inherited conversion.
            if (data instanceof NumericData) {
                return CurrencyConversionRate.tryValueOf(((NumericData) data).doubleValue());
            } else {
                return super.convertNotNIL(data);
            }
        }

    }// class Type

}// class
