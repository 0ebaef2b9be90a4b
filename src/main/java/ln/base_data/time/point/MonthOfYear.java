/*
 * Keeps one shared instance per month in MONTHS plus a separate NIL, so valueOf, tryValueOf and
 * the JSON creator hand out existing objects rather than new ones. AbstractPoint's arithmetic is
 * supplied through plus and periodBetween, both working on the 1-based month number. Ordering,
 * equality and hashing use that number alone. The nested Type encodes, parses and converts values,
 * and each of those paths ends in tryValueOf, so a number outside 0 to 12 becomes an
 * InvalidDataException.
 */
package ln.base_data.time.point;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;
import ln.base_data.i18n.UIName;
import ln.base_data.locale.CascadingDataFormatContext;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.num.NumericData;
import ln.base_data.text.Text;
import ln.base_data.time.TimeStampData;
import ln.base_data.time.period.Months;
import ln.base_data.time.point.formats.MonthOfYearFormats;
import ln.base_encode.DecimalEncodings;
import ln.base_encode.DecodingException;
import ln.base_util.CompareUtil;

import org.jetbrains.annotations.Nullable;

/**
 * A month of the year without a year, January (1) to December (12). Months are added in a cycle,
 * so December plus one month is January. It formats to its translated name, with the SHORT_NAME
 * hint to its short name; its text form is the two-digit number.
 */
public final class MonthOfYear extends AbstractPoint<MonthOfYear, Months> {

    private static final long serialVersionUID = 1L;

    /**
     * Indexed by month - 1. The static block below must run before FIRST and LAST read the array,
     * because static initializers run in text order; moving those fields above the block would
     * leave them null.
     */
    private static final MonthOfYear[] MONTHS = new MonthOfYear[12];

    static {
        for (int i = 0; i < 12; i++) {
            MONTHS[i] = new MonthOfYear(i + 1);
        }
    }

    public static final MonthOfYear FIRST = MONTHS[0];
    public static final MonthOfYear LAST = MONTHS[11];
    /**
     * NIL is built here, after the array and before TYPE, because Type's constructor passes NIL to
     * its super constructor and would otherwise receive null.
     */
    public static final MonthOfYear NIL = new MonthOfYear();

    public static final Type TYPE = new Type();

    /**
     * formatNotNIL checks for this hint and, when the context contains it, picks the short name
     * instead of the full name.
     */
    public static final CascadingDataFormatContext.FormatHint SHORT_NAME = new CascadingDataFormatContext.FormatHint("SHORT_NAME");

    /**
     * Indexed by month - 1, so 3 gives "Mär". Each entry is wrapped with UIName.DE and then
     * translated by the format context.
     */
    private static final String[] SHORT_NAMES =
            {"Jan", "Feb", "Mär", "Apr", "Mai", "Jun", "Jul", "Aug", "Sep", "Okt", "Nov", "Dez"};

    /**
     * 0 only for NIL; every instance in MONTHS holds 1 to 12. Jackson writes this field as the
     * "month" property, and create reads it back.
     */
    @JsonProperty("month")
    private final int month;

    /** 0 gives NIL; another month outside 1 to 12 trips the assertion, or gives NIL without. */
    public static MonthOfYear valueOf(int month) {
        if (month == 0) {
            return NIL;
        }
        assert isValid(month) : "Invalid MonthOfYear argument: month(" + month + ")";
        return isValid(month) ? MONTHS[month - 1] : NIL;
    }

    /**
     * Same mapping as valueOf, but a month outside 0 to 12 throws instead. For example, 13 gives
     * InvalidDataException and 0 gives NIL.
     */
    public static MonthOfYear tryValueOf(int month) throws InvalidDataException {
        if (month == 0) {
            return NIL;
        }
        if (!isValid(month)) {
            throw InvalidDataException.illegalArguments("Invalid MonthOfYear argument: month(" + month + ")");
        }
        return MONTHS[month - 1];
    }

    @JsonCreator
    private static MonthOfYear create(@JsonProperty("month") @Nullable Integer month) {
        // A missing or null "month" gives NIL. Any other number goes through valueOf, so 13 gives
        // NIL, or trips the assertion when assertions are enabled.
        return month == null ? NIL : valueOf(month);
    }

    private MonthOfYear() {
        super(NIL_INSTANCE);
        this.month = 0;
    }

    private MonthOfYear(int month) {
        this.month = month;
    }

    @Override
    public DataType<MonthOfYear> getDataType() {
        return TYPE;
    }

    public int getMonth() {
        return month;
    }

    @Override
    MonthOfYear first() {
        return FIRST;
    }

    @Override
    MonthOfYear last() {
        return LAST;
    }

    @Override
    protected Months getPeriodNILInstance() {
        return Months.NIL;
    }

    @Override
    MonthOfYear plus(Months period) {
        // Shifts to 0-based, adds the period length and wraps with floorMod, which stays within 0
        // to 11 even for negative lengths where % would not. For example, December plus 1 gives
        // (11 + 1) mod 12 = 0, January. March minus 5 gives floorMod(2 - 5, 12) = 9, October.
        return MONTHS[Math.floorMod(month - 1 + period.getPeriodLength(), 12)];
    }

    /** Counted within one year: from November to February gives -9 months. */
    @Override
    Months periodBetween(MonthOfYear other) {
        return Months.valueOf(other.month - month);
    }

    @Override
    protected int compareNaturalToNotNIL(MonthOfYear other) {
        // Orders by month number, so January sorts first and December last.
        return CompareUtil.compare(month, other.month);
    }

    @Override
    protected boolean equalsNotNIL(MonthOfYear other) {
        return month == other.month;
    }

    @Override
    protected int hashCodeNotNIL() {
        // Uses the month number itself, so equal months (equalsNotNIL compares the same field) get
        // equal hashes.
        return month;
    }

    @Override
    protected Text formatNotNIL(DataFormatContext context) {
        // The full name comes from Date.getMonthNameAsData. Either name is then translated by the
        // same context, which is what lets parseNotNIL match both forms.
        final UIName name = context.contains(SHORT_NAME) ? UIName.DE(SHORT_NAMES[month - 1]) : Date.getMonthNameAsData(month);
        return Text.valueOf(name.translate(context).stringValue());
    }

    private static boolean isValid(int month) {
        return month >= 1 && month <= 12;
    }

    public static final class Type extends AbstractPoint.PointType<MonthOfYear> {

        private Type() {
            // NIL must already be assigned when this runs; see the field order above.
            super(116, NIL, ParameterCategory.NONE);
        }

        @Override
        public UIName getUIName() {
            return UIName.DE("Monat im Jahr");
        }

        @Override
        protected String encodeNotNIL(MonthOfYear value) {
            // Writes the two-digit form, such as "03" for March, which decodeNotNIL below
            // requires.
            return MonthOfYearFormats.MM.format(value).stringValue();
        }

        @Override
        protected MonthOfYear decodeNotNIL(String encoded) throws DecodingException, InvalidDataException {
            // "3" is rejected for its length. "00" passes and decodes to 0, which tryValueOf turns
            // into NIL. "13" passes this check and fails in tryValueOf.
            if (encoded.length() != 2) {
                throw DecodingException.notDecodable(encoded);
            }
            return tryValueOf(DecimalEncodings.decodeDecimalInt(encoded));
        }

        /** Reads the number of the month or its name or short name, as the context translates them. */
        @Override
        protected MonthOfYear parseNotNIL(CharSequence text, DataFormatContext context) throws InvalidDataException {
            final String value = text.toString().trim();
            // Input of up to two digits is read as a number, so "3" and "03" both give March and
            // "0" gives NIL. Longer digit strings such as "003" fall through to name matching and
            // end in notParsable.
            if (!value.isEmpty() && value.chars().allMatch(Character::isDigit) && value.length() <= 2) {
                return tryValueOf(Integer.parseInt(value));
            }
            // Compares the input, ignoring case, with each month's full and short name as
            // formatted in this context; the first match wins.
            for (MonthOfYear m : MONTHS) {
                if (value.equalsIgnoreCase(m.formatNotNIL(context).stringValue())
                        || value.equalsIgnoreCase(m.formatNotNIL(context.with(SHORT_NAME)).stringValue())) {
                    return m;
                }
            }
            throw InvalidDataException.notParsable(text);
        }

        /** Takes the month of a date, month, day of a month or time stamp, or a number 1 to 12. */
        @Override
        protected MonthOfYear convertNotNIL(Data data) throws InvalidDataException {
            if (data instanceof Month) return tryValueOf(((Month) data).getMonth());
            if (data instanceof Date) return tryValueOf(((Date) data).getMonth());
            if (data instanceof MonthDay) return tryValueOf(((MonthDay) data).getMonth());
            if (data instanceof TimeStampData) return tryValueOf(((TimeStampData) data).getMonth());
            if (data instanceof NumericData) {
                // Numbers from 1 to 12 inclusive are accepted and their fraction is truncated. For
                // example, 3.7 gives March, while 12.5 and 0.5 fail the range check and reach
                // notConvertable.
                final double number = ((NumericData) data).doubleValue();
                if (number >= 1 && number <= 12) return tryValueOf((int) number);
            }
            throw InvalidDataException.notConvertable(data);
        }
    }
}
