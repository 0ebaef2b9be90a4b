package ln.base_data.time.point;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.time.temporal.IsoFields;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.JDBCCapableDataType;
import ln.base_data.JDBCType;
import ln.base_data.JDBCTypeFactory;
import ln.base_data.constraints.DataConstraint;
import ln.base_data.decode.AbstractDataDecoder;
import ln.base_data.i18n.UIName;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.CascadingDataFormatContext;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.num.NumericData;
import ln.base_data.other.Symbol;
import ln.base_data.text.CharBuffer;
import ln.base_data.text.Text;
import ln.base_data.time.WeakCache;
import ln.base_data.time.financial.PostingPeriod;
import ln.base_data.time.interval.AbstractInterval;
import ln.base_data.time.interval.DateInterval;
import ln.base_data.time.interval.MonthInterval;
import ln.base_data.time.period.Days;
import ln.base_data.time.period.Months;
import ln.base_data.time.point.formats.DateFormats;
import ln.base_data.time.point.parsers.YearMonthDayParserResult;
import ln.base_encode.DecimalEncodings;
import ln.base_encode.DecodingException;
import ln.base_util.CompareUtil;
import ln.base_util.DateUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 *
 * ISO Date representation yyyy...mm...dd
 *
 */
public final class Date
    extends AbstractPoint<Date, Days>
{

    // Serialization
    private static final long serialVersionUID = 600016539715327797L;

    // Cache
    private static final WeakCache<Date> CACHE = new WeakCache<>();

    // Definition periods
    public static final Date FIRST = CACHE.cache(new Date(1753, 1, 1));
    public static final Date LAST = CACHE.cache(new Date(9999, 12, 31));
    public static final Date NIL = new Date();

    // Type
    public static final Type TYPE = new Type();

    // Defaults
    public static final CascadingDataFormatContext.FormatHint JDBC = new CascadingDataFormatContext.FormatHint("JDBC");

    // Static
    private static final int DAYS_PER_WEEK = 7;

    // Fields
    @JsonProperty("year")
    private final int year;
    @JsonProperty("month")
    private final byte month;
    @JsonProperty("day")
    private final byte day;

    /**
     * Factory
     *
     * @param y Year;
     * @param m Month;
     * @param d Day of month;
     * @return Date for parameter;
     */
    public static Date valueOf(int y, int m, int d) {
        // All-zero arguments are the NIL encoding and bypass validation, since year 0 is outside
        // the supported range.
        if (y == 0 && m == 0 && d == 0) {
            return NIL;
        }
        assert isValidDate(y, m, d) : "Invalid Date arguments: year(" + y + "), month(" + m + "), day("
            + d + ")";
        // With assertions disabled an invalid input is not rejected but silently mapped to NIL,
        // unlike tryValueOf, which throws.
        return isValidDate(y, m, d) ? CACHE.cache(new Date(y, m, d)) : NIL;
    }

    /**
     * Factory
     *
     * @param year Year;
     * @param month Month;
     * @param day Day of month;
     * @return Date for parameter;
     * @throws InvalidDataException If year, month or day are out of range / invalid;
     */
    public static Date tryValueOf(int year, int month, int day)
        throws InvalidDataException
    {
        // Special zero values
        if (year == 0 && month == 0 && day == 0) {
            // Zero for all three fields yields NIL instead of an exception, matching valueOf.
            return NIL;
        }
        // Check bounds
        if (!isValidDate(year, month, day)) {
            throw InvalidDataException.illegalArguments("Invalid Date arguments: year("
                + year + "), month(" + month + "), day(" + day + ")");
        }
        // Valid date
        return CACHE.cache(new Date(year, month, day));
    }

    /**
     * Factory
     *
     * @return Date for today;
     */
    public static Date today() {
        LocalDate date = LocalDate.now();
        return valueOf(date.getYear(), date.getMonthValue(), date.getDayOfMonth());
    }

    /**
     * Factory
     *
     * @param year Year;
     * @param month Month;
     * @param day Day of month;
     * @return Date for parameter;
     */
    @JsonCreator
    private static Date create(
        @JsonProperty("year") @Nullable Integer year,
        @JsonProperty("month") @Nullable Integer month,
        @JsonProperty("day") @Nullable Integer day)
    {
        // A JSON object missing any of the three fields deserializes to NIL; present values still
        // go through valueOf and the cache.
        return (year == null || month == null || day == null) ? NIL : valueOf(year, month, day);
    }

    /**
     * Constructor - NIL
     */
    private Date() {
        // Only the NIL instance is built with zeros; isValidDate would reject them, so it is
        // created directly and never cached.
        super(NIL_INSTANCE);
        this.year = 0;
        this.month = 0;
        this.day = 0;
    }

    /**
     * Constructor ISO
     *
     * @param year Year;
     * @param month Month;
     * @param day Day of month;
     */
    private Date(int year, int month, int day) {
        this.year = year;
        // Narrowing to byte is lossless only because callers have already checked the month is 1
        // to 12 and the day 1 to 31.
        this.month = (byte) month;
        this.day = (byte) day;
    }

    @Override
    public DataType<Date> getDataType() {
        return TYPE;
    }

    /**
     * Return the data's ideal text orientation for it's text representation
     *
     * @return Text orientation;
     */
    @Override
    public Data.TextOrientation getTextOrientation() {
        return Data.TextOrientation.CENTER;
    }

    /**
     * Add months to this date
     *
     * @param added months to add;
     * @return Same day in the resulting month, limited to that month's last day;
     */
    public Date addMonths(@NotNull Months added) {
        Month next = Month.valueOf(year, month).add(added);
        // Clamps the day to the target month's length, so 31 January plus one month gives the last
        // day of February rather than an invalid date.
        int currentDay = Math.min(next.getLastDayOfMonth().getDay(), day);
        // The month arithmetic above runs even for NIL, so the NIL check must guard the result and
        // not be skipped.
        return isNIL() || next.isNIL()
                ? NIL
                : Date.valueOf(next.getYear(), next.getMonth(), currentDay);
    }

    /**
     * Getter.
     *
     * @return year
     */
    public int getYear() {
        return year;
    }

    /**
     * Getter.
     *
     * @return month
     */
    public int getMonth() {
        return month;
    }

    /**
     * Getter.
     *
     * @return day
     */
    public int getDay() {
        return day;
    }

    /**
     * Get the date as an integer number with YYYYMMDD representation format
     *
     * @return YYYYMMDD date representation;
     */
    @JsonIgnore
    public int getDateAsInteger() {
        // Encodes YYYYMMDD, for example 2024-03-05 gives 20240305; NIL maps to 0, which the
        // decoder maps back to NIL.
        return isNIL() ? 0 : year * 10000 + month * 100 + day;
    }

    /**
     * Get numeric day of week for this date (0-6 --&gt;
     * Monday to Sunday)
     *
     * @return 0-6 for this date
     */
    @JsonIgnore
    public int getDayOfWeek() {
        if (isNIL()) {
            return -1;
        }
        int month = this.month;
        int year = this.year;
        if (month < 3) {
            month += 12;
            year--;
        }
        // Zeller-style congruence with January and February counted as months 13 and 14 of the
        // previous year; the sum mod 7 yields 0 for Monday through 6 for Sunday. Example:
        // 2024-01-01 becomes month 13 of 2023, giving 1 + 34 + 2023 + 505 - 20 + 5 = 2548, and
        // 2548 % 7 = 0, a Monday.
        return (day + (13 * month + 3) / 5 + year + (year / 4) - (year / 100) + (year / 400)) % DAYS_PER_WEEK;
    }

    /**
     * Get numeric day of week for this date according to the Gregorian
     * interpretation week (1 == Sunday, 7 == Saturday)
     *
     * @return 1-7 for this date
     */
    @JsonIgnore
    public int getGregorianDayInWeek() {
        // Shifts the 0 (Monday) to 6 (Sunday) code so that Sunday becomes 1 and Saturday 7; for
        // Monday (0) this gives 2.
        return isNIL() ? -1 : ((getDayOfWeek() + 1) % DAYS_PER_WEEK) + 1;
    }

    /**
     * Get this date's day represented as text (String)
     *
     * @return Day of this date;
     */
    @NotNull
    @JsonIgnore
    public UIText getDayAsText() {
        return getDayAsText(getDayOfWeek());
    }

    /**
     * Get a day as text (String) for a code
     *
     * @param dayCode Day code (0 - 6);
     * @return Day text;
     */
    @NotNull
    public static UIText getDayAsText(int dayCode) {
        switch (dayCode) {
            case 0 : return UIText.DE("Montag");
            case 1 : return UIText.DE("Dienstag");
            case 2 : return UIText.DE("Mittwoch");
            case 3 : return UIText.DE("Donnerstag");
            case 4 : return UIText.DE("Freitag");
            case 5 : return UIText.DE("Samstag");
            case 6 : return UIText.DE("Sonntag");
            default : break;
        }
        return UIText.NIL;
    }

    /**
     * Get this date's month as text (String)
     *
     * @return Month of this date;
     */
    @NotNull
    @JsonIgnore
    public UIName getMonthNameAsData() {
        return getMonthNameAsData(getMonth());
    }

    /**
     * Get a month's name for a number (int)
     *
     * @param monthNo Month no (1 - 12);
     * @return Month name (translated);
     */
    @NotNull
    public static UIName getMonthNameAsData(int monthNo) {
        switch (monthNo) {
            case 1: return UIName.DE("Januar");
            case 2: return UIName.DE("Februar");
            case 3: return UIName.DE("März");
            case 4: return UIName.DE("April");
            case 5: return UIName.DE("Mai");
            case 6: return UIName.DE("Juni");
            case 7: return UIName.DE("Juli");
            case 8: return UIName.DE("August");
            case 9: return UIName.DE("September");
            case 10: return UIName.DE("Oktober");
            case 11: return UIName.DE("November");
            case 12: return UIName.DE("Dezember");
            default: break;
        }
        return UIName.NIL;
    }

    /**
     * Getter for this date's corresponding week of the year<br>
     * <br>
     * Note that this implementation is based on the ISO-8601 standard
     *
     * @return Week of the year for this date;
     */
    @JsonIgnore
    public int getWeekOfYear() {
        if (isNIL()) {
            return -1;
        }
        LocalDate asLocalDate = LocalDate.of(year, month, day);
        return asLocalDate.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
    }
    /**
     * Get the last day in the current week for this date
     *
     * @return Date for the last day in this week;
     */
    @JsonIgnore
    public Date getLastDayOfCurrentWeek() {
        // Relies on the 0 (Monday) to 6 (Sunday) code, so the week ends on Sunday; for NIL the day
        // code is -1, giving an offset of 7.
        return add(Days.valueOf(DAYS_PER_WEEK - 1 - getDayOfWeek()));
    }

    /**
     * Get the first day in the current week for this date
     *
     * @return Date for the first day in this week;
     */
    @JsonIgnore
    public Date getFirstDayOfCurrentWeek() {
        // Steps back to Monday of this week.
        return add(Days.valueOf(-getDayOfWeek()));
    }

    @JsonIgnore
    public Date previous() {
        // NIL has no neighbours and is returned unchanged instead of failing in LocalDate.
        return isNIL() ? this : addDays(-1);
    }

    @JsonIgnore
    public Date next() {
        return isNIL() ? this : addDays(1);
    }

    /**
     * Get the minimum value for this data type of this point/period implementation
     *
     * @return Minimum data value;
     */
    @Override
    @JsonIgnore
    Date first() { return FIRST; }

    /**
     * Get the maximum value for this data type of this point/period implementation
     *
     * @return Maximum data value;
     */
    @Override
    @JsonIgnore
    Date last() { return LAST; }

    @Override
    protected Days getPeriodNILInstance() {
        return Days.NIL;
    }

    /**
     * Add period to this date
     *
     * @param period Period to add;
     * @return Date representing this date and added period;
     */
    @Override
    Date plus(@NotNull Days period) {
        return addDays(period.getPeriodLength());
    }

    /**
     * Get the number of days from this date to another date
     *
     * @param another Second date point;
     * @return Delta (period) between this date and another;
     */
    @Override
    Days periodBetween(Date another) {
        // LocalDate.of rejects zero fields, so this expects neither date to be NIL.
        LocalDate thisDate = LocalDate.of(year, month, day);
        LocalDate anotherDate = LocalDate.of(another.getYear(), another.getMonth(), another.getDay());
        // The result is positive when another lies after this date; the cast is lossless because
        // the supported range spans well under Integer.MAX_VALUE days.
        return Days.valueOf((int) ChronoUnit.DAYS.between(thisDate, anotherDate));
    }

    @Override
    protected int compareNaturalToNotNIL(@NotNull Date another) {
        // 1. year
        int compare = CompareUtil.compare(year, another.year);
        if (compare != 0) {
            return compare;
        }
        // 2. month
        compare = CompareUtil.compare(month, another.month);
        if (compare != 0) {
            return compare;
        }
        // 3. day
        return CompareUtil.compare(day, another.day);
    }

    @Override
    protected boolean equalsNotNIL(@NotNull Date another) {
        return year == another.year && month == another.month && day == another.day;
    }

    @Override
    protected int hashCodeNotNIL() {
        // Year and month share the same factor, so distinct dates can collide; this stays
        // consistent with equalsNotNIL because equal dates always hash alike.
        return year * 31 + month * 31 + day - 1;
    }

    @Override
    protected Text formatNotNIL(@NotNull DataFormatContext context) {
        if (context.contains(JDBC)) {
            // JDBC escape syntax for a date literal, for example {d '2024-03-05'}.
            return Text.valueOf("{d '" + DateFormats.ISO8601.format(this).stringValue() + "'}");
        }
        return context.format(this);
    }

    /**
     * Add days to this date
     *
     * @param days Days to add (-x or +x);
     * @return Date representing this date and added days;
     */
    private Date addDays(final int days) {
        // A zero shift returns the same instance without a LocalDate round trip.
        if (days == 0) {
            return this;
        }
        LocalDate newDate = LocalDate.of(year, month, day).plusDays(days);
        try {
            // Results before 1753 or after 9999 become NIL instead of throwing.
            return tryValueOf(newDate.getYear(), newDate.getMonthValue(), newDate.getDayOfMonth());
        }
        catch (InvalidDataException e) {
            // Out of the supported date range
            return NIL;
        }
    }

    /**
     * Format a date as yyyy-MM-dd
     *
     * @param date Date to format;
     * @return Formatted date;
     */
    private static String formatIso(Date date) {
        CharBuffer buffer = new CharBuffer();
        // Padding keeps the form fixed width at yyyy-MM-dd, which decodeNotNIL requires through
        // its 4-2-2 length checks.
        buffer.appendWithLeadingZero(date.getYear(), 4);
        buffer.append('-');
        buffer.appendWithLeadingZero(date.getMonth(), 2);
        buffer.append('-');
        buffer.appendWithLeadingZero(date.getDay(), 2);
        return buffer.toString();
    }

    /**
     * Check whether year, month and day form a date within the supported range
     *
     * @param year Year;
     * @param month Month;
     * @param day Day of month;
     * @return True if valid;
     */
    private static boolean isValidDate(int year, int month, int day) {
        // The bounds must stay equal to FIRST and LAST, and to the numeric limits in
        // convertNotNIL.
        return year >= 1753 && year <= 9999 && month >= 1 && month <= 12 && day >= 1
            && day <= DateUtil.getLastDayOfMonth(year, month);
    }

    /**
     * Type
     */
    public static final class Type
        extends AbstractPoint.PointType<Date>
        implements JDBCCapableDataType<Date>
    {

        private Type() {
            super(100, NIL);
            addAdditionalDataDecoder(new DateDecoder());
        }

        @Override
        public UIName getUIName() {
            return UIName.DE("Datum");
        }

        @NotNull
        @Override
        public JDBCType createJDBCType(@NotNull DataConstraint<Date> constraint, @NotNull JDBCTypeFactory factory)
            throws InvalidDataException
        {
            return factory.newDate();
        }

        @Override
        public Symbol getSymbol() {
            return Symbol.DATE_AND_TIME_16;
        }

        @Override
        protected Date parseNotNIL(@NotNull CharSequence text, @NotNull DataFormatContext context)
            throws InvalidDataException
        {
            YearMonthDayParserResult result = context.parseDate(text);
            // The parser result is still range-checked here, so a parsed but out-of-range date
            // throws.
            return tryValueOf(yearOf(result), monthOf(result), result.getDay());
        }

        @NotNull
        @Override
        protected String encodeNotNIL(@NotNull Date data) {
            return formatIso(data);
        }

        @Override
        protected Date decodeNotNIL(@NotNull String code)
            throws DecodingException, InvalidDataException
        {
            // Decode date
            String[] decodables = REG_EX_SERVICE.split(code, '-');
            // Validate: must be of length=3
            if (decodables.length != 3) {
                throw DecodingException.notDecodable(code);
            }
            // Validate: year format
            if (decodables[0].length() != 4) {
                throw DecodingException.notDecodable(code);
            }
            // Validate: month/day format
            if (decodables[1].length() != 2 || decodables[2].length() != 2) {
                throw DecodingException.notDecodable(code);
            }
            int yyyy = DecimalEncodings.decodeDecimalInt(decodables[0]);
            int mm = DecimalEncodings.decodeDecimalInt(decodables[1]);
            int dd = DecimalEncodings.decodeDecimalInt(decodables[2]);
            return tryValueOf(yyyy, mm, dd);
        }

        @Override
        protected Date convertNotNIL(@NotNull Data data)
            throws InvalidDataException
        {
            // Date as YYYYMMDD
            if (data instanceof NumericData) {
                // Values should be between extremes
                int yyyyMMdd = (int) ((NumericData) data).doubleValue();
                // The preliminary range check catches values outside the packed form before
                // splitting; tryValueOf still validates month and day, so 20241399 is rejected.
                if (yyyyMMdd < 17530101 || yyyyMMdd > 99991231) {
                    throw InvalidDataException.notConvertable(data);
                }
                return tryValueOf(yyyyMMdd / 10000, (yyyyMMdd % 10000) / 100, yyyyMMdd % 100);
            }

            // From posting period: take year and month period; day is always 1
            if (data instanceof PostingPeriod) {
                PostingPeriod period = (PostingPeriod) data;
                // A posting period is assumed to map one to one onto a calendar month; a period
                // number above 12 fails validation and throws.
                return tryValueOf(period.getYear(), period.getPeriodInYear(), 1);
            }

            // Date from timestamp instance
            if (data instanceof AbstractPoint) {
                return this.convertFromPoint(data);
            }

            // Date from interval by extracting start
            if (data instanceof AbstractInterval) {
                return this.convertFromInterval(data);
            }

            throw InvalidDataException.notConvertable(data);
        }

        private Date convertFromPoint(@NotNull Data data)
            throws InvalidDataException
        {
            // From timestamp by extracting date
            if (data instanceof Month) {
                Month month = (Month) data;
                // The first or last month gives the first or last date, otherwise its first day.
                Date bound = boundOf(month);
                if (!bound.isNIL()) {
                    return bound;
                }
                // Otherwise take the first day of the month
                return valueOf(month.getYear(), month.getMonth(), 1);
            }

            // From timestamp by extracting date
            if (data instanceof DateTime) {
                return ((DateTime) data).getDate();
            }

            // From timestamp by extracting date
            if (data instanceof UTC) {
                return ((UTC) data).getDate();
            }

            // From timestamp by extracting date
            if (data instanceof UTC_MS) {
                return ((UTC_MS) data).getDate();
            }

            // From timestamp by extracting date
            if (data instanceof UTC_Nano) {
                return ((UTC_Nano) data).getDate();
            }

            throw InvalidDataException.notConvertable(data);
        }

        private Date convertFromInterval(@NotNull Data data)
            throws InvalidDataException
        {
            // From interval by taking start date of month
            if (data instanceof MonthInterval) {
                Month start = ((MonthInterval) data).getStart();
                // An interval of months converts to the first day of its starting month.
                return valueOf(start.getYear(), start.getMonth(), 1);
            }

            // Trivial: from date interval by extracting start date
            if (data instanceof DateInterval) {
                return ((DateInterval) data).getStart();
            }

            throw InvalidDataException.notConvertable(data);
        }



    } // class Type



    private static class DateDecoder
        extends AbstractDataDecoder<Date>
    {

        private DateDecoder() {
            // Registered as an additional decoder of Type, so plain digit codes such as 20240305
            // are accepted next to the ISO form.
            super(NIL, 101);
        }

        @Override
        protected Date decodeNotNIL(@NotNull String code)
            throws DecodingException, InvalidDataException
        {
            // May be ISO8601 format
            int yyyyMMdd = DecimalEncodings.decodeDecimalInt(code);
            // Zero is the packed form of NIL, as returned by getDateAsInteger.
            if (yyyyMMdd == 0) {
                return NIL;
            }
            else if (yyyyMMdd < 101 || yyyyMMdd > 99991231) {
                throw DecodingException.notDecodable(code);
            }

            return tryValueOf(yyyyMMdd / 10000, (yyyyMMdd % 10000) / 100, yyyyMMdd % 100);
        }

    } // class DateDecoder


}
