/*
 * Models a signed span of time with nanosecond precision, held as hours, minutes, seconds and
 * nanos that are all zero or positive, or all zero or negative. The static factories check these
 * parts, and every valid result is passed through a shared weak cache before it is returned.
 * Invalid input gives NIL from valueOf, or an InvalidDataException from tryValueOf. Addition,
 * equality and ordering all work on the total nanosecond count. The nested Type turns values into
 * and out of the text form "H:MM:SS.NNNNNNNNN" with an optional leading minus, parses locale text,
 * converts other time values and maps the span to a JDBC time column.
 */
package ln.base_data.time.period;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import ln.base_data.AbstractDataType;
import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.JDBCCapableDataType;
import ln.base_data.JDBCType;
import ln.base_data.JDBCTypeFactory;
import ln.base_data.ParameterCategory;
import ln.base_data.constraints.DataConstraint;
import ln.base_data.i18n.UIName;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.other.Symbol;
import ln.base_data.text.CharBuffer;
import ln.base_data.text.Text;
import ln.base_data.time.TimeData;
import ln.base_data.time.TimeStampData;
import ln.base_data.time.WeakCache;
import ln.base_data.time.interval.AbstractInterval;
import ln.base_data.time.interval.DateInterval;
import ln.base_data.time.interval.MonthInterval;
import ln.base_data.time.period.parsers.TimeParserResult;
import ln.base_data.time.point.AbstractPoint;
import ln.base_data.time.point.TimeOfDay;
import ln.base_data.time.point.TimeOfDayMS;
import ln.base_data.time.point.TimeOfDayNano;
import ln.base_encode.DecimalEncodings;
import ln.base_encode.DecodingException;
import ln.base_util.CompareUtil;

import org.jetbrains.annotations.Nullable;

public final class TimeNano extends AbstractPeriod<TimeNano> implements TimeData<TimeNano>
    {
    private static final long serialVersionUID = -7_990_376_983_509_733_501L;

    /**
     * Each factory result and each constant except NIL goes through this cache, so callers get
     * back whatever instance the cache yields.
     */
    private static final WeakCache<TimeNano> CACHE = new WeakCache<>();

    /**
     * These constants call the unchecked constructor directly, so their parts must already satisfy
     * isValid; ONE_MS is written as 1_000_000 nanos.
     */
    public static final TimeNano ZERO = CACHE.cache(new TimeNano(0, 0, 0, 0));
    public static final TimeNano ONE_HOUR = CACHE.cache(new TimeNano(1, 0, 0, 0));
    public static final TimeNano ONE_MINUTE = CACHE.cache(new TimeNano(0, 1, 0, 0));
    public static final TimeNano ONE_SECOND = CACHE.cache(new TimeNano(0, 0, 1, 0));
    public static final TimeNano ONE_MS = CACHE.cache(new TimeNano(0, 0, 0, 1_000_000));
    public static final TimeNano ONE_NANO = CACHE.cache(new TimeNano(0, 0, 0, 1));

    /**
     * Built by the private no-argument constructor and never cached; valueOf and fromJson return
     * it for invalid or incomplete input.
     */
    public static final TimeNano NIL = new TimeNano();

    public static final Type TYPE = new Type();

    /**
     * MAX_NANOS is the largest span these limits allow: 2_562_046 h is 9_223_365_600 s, plus 59
     * min 59 s gives 9_223_369_199 s, and times 1e9 plus 999_999_999 ns gives
     * 9_223_369_199_999_999_999, which still fits in a long.
     */
    public static final int MAX_HOURS = 2_562_046;
    public static final long MAX_NANOS = 9_223_369_199_999_999_999L;

    @SuppressWarnings("WeakerAccess")
    @JsonProperty("hours")
    private final int hours;

    /**
     * Minutes and seconds stay within -59..59 once validated, so a byte holds them without loss.
     */
    @SuppressWarnings("WeakerAccess")
    @JsonProperty("minutes")
    private final byte minutes;

    @SuppressWarnings("WeakerAccess")
    @JsonProperty("seconds")
    private final byte seconds;

    @SuppressWarnings("WeakerAccess")
    @JsonProperty("nanos")
    private final int nanos;

    /**
     * When assertions are enabled, invalid parts fail the assert; otherwise they quietly yield NIL
     * instead of an exception.
     */
    public static TimeNano valueOf(final int hours,
                                   final int minutes,
                                   final int seconds,
                                   final int nanos)
        {
        final boolean valid = isValid(hours, minutes, seconds, nanos);
        assert valid : "Invalid TimeNano arguments: hours(" + hours + "), minutes(" + minutes + "), seconds(" + seconds + "), nanos(" + nanos + ")";
        return (valid) ? CACHE.cache(new TimeNano(hours, minutes, seconds, nanos)) : NIL;
        }

    /**
     * Checks the same rules as valueOf but throws, so decode and parse can report bad input; the
     * catch only rethrows the same exception.
     */
    public static TimeNano tryValueOf(final int hours,
                                      final int minutes,
                                      final int seconds,
                                      final int nanos) throws InvalidDataException
        {
        try
            {
            if (!isValid(hours, minutes, seconds, nanos)) { throw InvalidDataException.illegalArguments("Invalid TimeNano arguments: hours(" + hours + "), minutes(" + minutes + "), seconds(" + seconds + "), nanos(" + nanos + ")"); }
            }
        catch (final InvalidDataException ex) { throw passThrough(ex); }
        return CACHE.cache(new TimeNano(hours, minutes, seconds, nanos));
        }

    /**
     * Splits a signed total into parts that share its sign, using the magnitude and then
     * reapplying the sign, so the / and % steps never mix signs.
     */
    public static TimeNano valueOf(final long NS)
        {
        // ** Check Value **
        final boolean valid = NS >= -MAX_NANOS && NS <= MAX_NANOS;
        assert valid : "Cannot create a new TimeNano-Object: The number of nanoseconds " + "(" + NS + ") is not in the permitted range ([-" + MAX_NANOS + "," + MAX_NANOS + "])!";
        // The range check comes before Math.abs, which keeps Long.MIN_VALUE out, since its
        // absolute value would overflow.
        if (!valid) { return NIL; }

        // ** Prepare **
        final  int    sign       = Long.signum(NS);
        final  int    hours;
        final  long   seconds;
        final  long   nanos      = (int) (sign * (Math.abs(NS) % 1_000_000_000L));
        final  long   totalSeconds = sign * (Math.abs(NS) / 1_000_000_000L);

        // ** Create **
        hours = (int) (totalSeconds / 3600L);
        // The sign is applied twice here, so seconds always ends up non-negative, and minutes and
        // seconds take the sign again below. Example: NS = -3_661_000_000_005 gives nanos -5,
        // totalSeconds -3661, hours -1, seconds 61, which splits into minutes -1 and seconds -1.
        seconds = (sign * (totalSeconds % 3600));
        // Going through valueOf(int...) is skipped here because the split always gives in-range
        // parts of a single sign.
        return CACHE.cache(new TimeNano(hours,
                                        (int) (sign * (seconds / 60)),
                                        (int) (sign * (seconds % 60)),
                                        (int) nanos));
        }

    /**
     * Jackson entry point; if any of the four properties is missing, the result is NIL, otherwise
     * the valueOf(int...) rules apply.
     */
    @JsonCreator
    @SuppressWarnings("unused")
    private static TimeNano fromJson(@JsonProperty("hours") @Nullable final Integer hours,
                                     @JsonProperty("minutes") @Nullable final Integer minutes,
                                     @JsonProperty("seconds") @Nullable final Integer seconds,
                                     @JsonProperty("nanos") @Nullable final Integer nanos)
        {
        return ((hours == null) || (minutes == null) || (seconds == null) || (nanos == null)) ? NIL : valueOf(hours, minutes, seconds, nanos);
        }

    /**
     * The NIL_INSTANCE argument marks this object as NIL for the base class; its parts are only
     * zeros.
     */
    private TimeNano()
        {
        super(NIL_INSTANCE);
        this.hours = 0;
        this.minutes = (byte) 0;
        this.seconds = (byte) 0;
        this.nanos = 0;
        }

    /**
     * Performs no checks and narrows minutes and seconds to byte, so every caller must validate
     * first or values outside -128..127 would wrap.
     */
    private TimeNano(final int hours, final int minutes, final int seconds, final int nanos)
        {
        super();
        this.hours = hours;
        this.minutes = (byte) minutes;
        this.seconds = (byte) seconds;
        this.nanos = nanos;
        }

    @Override
    @JsonIgnore
    public boolean isTimeOfDay()
        {
        return false;
        }

    /**
     * Adds the two total nanosecond counts and rebuilds the parts through valueOf(long), so a sum
     * beyond MAX_NANOS comes back as NIL.
     */
    @Override
    TimeNano add(final TimeNano other) { return plusNanos(other.getTimeNanoAsLong()); }

    /**
     * Flipping each part always stays valid, because isValid accepts the positive ranges and their
     * exact mirror images.
     */
    @Override
    TimeNano negate() { return TimeNano.valueOf(-hours, -minutes, -seconds, -nanos); }

    @Override
    public boolean hasNegativeLength() { return getTimeNanoAsLong() < 0L; }

    @Override
    public DataType<TimeNano> getDataType() { return TYPE; }

    @Override
    public int getHours() { return this.hours; }

    @Override
    public int getMinutes() { return this.minutes; }

    @Override
    public int getSeconds() { return this.seconds; }

    public int getNanos() { return this.nanos; }

    /**
     * Each part is widened to long before it is multiplied, since hours * 3600 * 1e9 overflows
     * int; for example, 1 h 2 min 3 s 4 ns gives 3723 * 1e9 + 4 = 3_723_000_000_004.
     */
    @SuppressWarnings("WeakerAccess")
    @JsonIgnore
    public long getTimeNanoAsLong() { return (((long) this.hours * 3600L + (long) this.minutes * 60 + (long) this.seconds) * 1_000_000_000L + (long) this.nanos); }

    /**
     * Comparing totals matches the part-wise hash, because valid parts share one sign and are
     * bounded, so each total has only one split into parts.
     */
    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    protected boolean equalsNotNIL(final TimeNano other) { return this.getTimeNanoAsLong() == other.getTimeNanoAsLong(); }

    @Override
    protected int hashCodeNotNIL() { return (((this.hours * 1009 + this.minutes) * 1009 + this.seconds) * 1009 + this.nanos); }

    @Override
    protected int compareNaturalToNotNIL(final TimeNano other) { return CompareUtil.compare(this.getTimeNanoAsLong(), other.getTimeNanoAsLong()); }

    @Override
    protected Text formatNotNIL(final DataFormatContext context) { return context.format(this); }

    /**
     * A zero delta returns this instance unchanged instead of building a new value.
     */
    private TimeNano plusNanos(final long nanos) { return (nanos == 0L) ? this : TimeNano.valueOf(this.getTimeNanoAsLong() + nanos); }

    /**
     * Accepts either all-non-negative or all-non-positive parts within the limits, and the
     * all-zero value fits both, so mixed signs such as 1 h -5 min are rejected.
     */
    private static boolean isValid(final int hours,
                                   final int minutes,
                                   final int seconds,
                                   final int nanos)
        {
        return ((hours >= 0) && (hours <= MAX_HOURS) && (minutes >= 0) && (minutes <= 59) && (seconds >= 0) && (seconds <= 59) && (nanos >= 0) && (nanos <= 999_999_999))
               || ((hours <= 0) && (hours >= -MAX_HOURS) && (minutes <= 0) && (minutes >= -59) && (seconds <= 0) && (seconds >= -59) && (nanos <= 0) && (nanos >= -999_999_999));
        }

    // Passes the exception through unchanged so it can be rethrown
    private static <E extends Exception> E passThrough(final E ex) { return ex; }

    /**
     * Type descriptor for TimeNano, created once as TYPE; it registers NIL as the empty value and
     * files the type under the time parameter category.
     */
    public static final class Type extends AbstractDataType<TimeNano> implements JDBCCapableDataType<TimeNano>
        {
        private Type()
            {
            super(113, TimeNano.NIL, ParameterCategory.TIME);
            }

        @SuppressWarnings("UnnecessaryInterfaceModifier")
        @Override
        public UIName getUIName() { return UIName.DE("Zeit in ns"); }

        @SuppressWarnings("UnnecessaryInterfaceModifier")
        @Override
        public Symbol getSymbol() { return Symbol.DAILYTASKS_16; }

        /**
         * The minus comes from the sign of the total, and each part is printed as its absolute
         * value; for example, -1 h -2 min -3 s -4 ns becomes "-1:02:03.000000004", and zero
         * becomes "0:00:00.000000000".
         */
        @Override
        protected String encodeNotNIL(final TimeNano value)
            {
            final CharBuffer str = new CharBuffer();
            if (value.getTimeNanoAsLong() < 0L)
                { str.append("-"); }

            str.append(Math.abs(value.getHours()));
            str.append(':');
            str.appendWithLeadingZero(Math.abs(value.getMinutes()), 2);
            str.append(':');
            str.appendWithLeadingZero(Math.abs(value.getSeconds()), 2);
            str.append('.');
            str.appendWithLeadingZero(Math.abs(value.getNanos()), 9);
            return str.toString();
            }

        /**
         * Reverses encodeNotNIL: it strips a leading minus, then needs exactly one dot and three
         * colon parts, with two-digit minutes and seconds and a nine-digit fraction. The sign is
         * applied to every part before tryValueOf, which rejects out-of-range values such as 75
         * minutes.
         */
        @Override
        protected TimeNano decodeNotNIL(String source) throws DecodingException, InvalidDataException
            {
            try
                {
                // prepare
                //noinspection IfMayBeConditional
                final int sign;
                //noinspection IfMayBeConditional
                if (source.charAt(0) == '-')
                    {
                    sign = -1;
                    source = source.substring(1);
                    }
                else { sign = 1; }

                final String[] splitNano = REG_EX_SERVICE.split(source, '.');
                if (splitNano.length == 2)
                    {
                    final String[] split = REG_EX_SERVICE.split(splitNano[0], ':');
                    if ((split.length == 3) && (split[0].length() > 0) && (split[1].length() == 2) && (split[2].length() == 2))
                        {
                        final int hours = DecimalEncodings.decodeDecimalInt(split[0]);
                        final int minutes = DecimalEncodings.decodeDecimalInt(split[1]);
                        final int seconds = DecimalEncodings.decodeDecimalInt(split[2]);
                        // The fraction must have exactly nine digits, so ".5" is rejected rather
                        // than read as half a second.
                        if (splitNano[1].length() != 9) { throw DecodingException.notDecodable(source); }
                        final int nanos = DecimalEncodings.decodeDecimalInt(splitNano[1]);
                        return TimeNano.tryValueOf(hours * sign, minutes * sign, seconds * sign, nanos * sign);
                        }
                    }

                throw DecodingException.notDecodable(source);
                }
            catch (final DecodingException ex) { throw passThrough(ex); }
            }

        @Override
        protected TimeNano parseNotNIL(final CharSequence source, final DataFormatContext context) throws InvalidDataException
            {
            final TimeParserResult result = context.parseTime(source);
            // The context does the locale-specific parsing; the parts it returns still have to
            // pass the same range and sign checks.
            return TimeNano.tryValueOf(result.getHours(), result.getMinutes(), result.getSeconds(), result.getNanos());
            }

        /**
         * Tries the period family first, then points, then intervals. A value in one of these
         * families but of an unhandled subtype fails inside the matching helper rather than
         * falling through to the next try.
         */
        @Override
        protected TimeNano convertNotNIL(final Data value) throws InvalidDataException
            {
            try { if (value instanceof AbstractPeriod) { return convertFromPeriod(value); } }
            catch (final InvalidDataException ex) { throw passThrough(ex); }

            try { if (value instanceof AbstractPoint) { return convertFromPoint(value); } }
            catch (final InvalidDataException ex) { throw passThrough(ex); }

            try { if (value instanceof AbstractInterval) { return convertFromInterval(value); } }
            catch (final InvalidDataException ex) { throw passThrough(ex); }

            throw InvalidDataException.notConvertable(value);
            }

        /**
         * Time has no fraction, so nanos are 0; TimeMS milliseconds are scaled by 1_000_000; Days
         * is treated as a day count times 86_400 s, so 2 days become 172_800_000_000_000 ns.
         */
        private TimeNano convertFromPeriod(final Data value) throws InvalidDataException
            {
            if (value instanceof Time)
                {
                final Time time = (Time) value;
                return TimeNano.valueOf(time.getHours(), time.getMinutes(), time.getSeconds(), 0);
                }
            else if (value instanceof TimeMS)
                {
                final TimeMS time = (TimeMS) value;
                return TimeNano.valueOf(time.getHours(), time.getMinutes(), time.getSeconds(), time.getMS() * 1_000_000);
                }
            else if (value instanceof Days) { return TimeNano.valueOf(((Days) value).getPeriodLength() * 86_400L * 1_000_000_000L); }
            else { throw InvalidDataException.notConvertable(value); }
            }

        /**
         * Reads the clock reading of a point as a span; a TimeStampData contributes only its
         * time-of-day parts at millisecond precision.
         */
        private TimeNano convertFromPoint(final Data value) throws InvalidDataException
            {
            if (value instanceof TimeOfDay)
                {
                final TimeOfDay time = (TimeOfDay) value;
                return TimeNano.valueOf(time.getHours(), time.getMinutes(), time.getSeconds(), 0);
                }
            else if (value instanceof TimeOfDayMS)
                {
                final TimeOfDayMS time = (TimeOfDayMS) value;
                return TimeNano.valueOf(time.getHours(), time.getMinutes(), time.getSeconds(), time.getMS() * 1_000_000);
                }
            else if (value instanceof TimeOfDayNano)
                {
                final TimeOfDayNano time = (TimeOfDayNano) value;
                return TimeNano.valueOf(time.getHours(), time.getMinutes(), time.getSeconds(), time.getNanos());
                }
            else if (value instanceof TimeStampData)
                {
                final TimeStampData time = (TimeStampData) value;
                return TimeNano.valueOf(time.getHours(),time.getMinutes(),time.getSeconds(),time.getMS() * 1_000_000);
                }
            else { throw InvalidDataException.notConvertable(value); }
            }

        /**
         * A DateInterval is measured by the day length of its period, and a MonthInterval is first
         * converted to a DateInterval and then measured the same way.
         */
        private TimeNano convertFromInterval(final Data value) throws InvalidDataException
            {
            if (value instanceof DateInterval)
                {
                final DateInterval interval = (DateInterval) value;
                return TimeNano.valueOf(interval.toPeriod().getPeriodLength() * 86_400L * 1_000_000_000L);
                }
            else if (value instanceof MonthInterval) { return TimeNano.valueOf(DateInterval.TYPE.convert(value).toPeriod().getPeriodLength() * 86_400L * 1_000_000_000L); }
            else { throw InvalidDataException.notConvertable(value); }
            }

        /**
         * Always maps to a plain time column, and the constraint is not used.
         */
        @Override
        public JDBCType createJDBCType(final DataConstraint<TimeNano> constraint, final JDBCTypeFactory jdbcTypeFactory) throws InvalidDataException
            {
            return jdbcTypeFactory.newTime();
            }
        }
    }
