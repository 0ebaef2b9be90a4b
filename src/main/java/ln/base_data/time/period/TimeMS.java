/*
 * Represents a signed duration as hours, minutes, seconds and milliseconds that all share one
 * sign, with NIL standing for an absent value. Instances come from the static factories, which
 * check the components or a total millisecond count and pass each new object through a shared weak
 * cache. Arithmetic, equality and ordering all go through the total returned by getTimeMSAsLong,
 * and results are rebuilt through valueOf(long). The nested Type handles the text encoding, locale
 * parsing, conversion from other period, point and interval values, and the JDBC column type.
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
import ln.base_encode.DecimalEncodings;
import ln.base_encode.DecodingException;
import ln.base_util.CompareUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Zeitdauer (bestehend aus Stunde, Minute, Sekunde und ms; maximal: 2147483647:59:59,999 bzw -2147483647:59:59,999).<br>
 * <u>Rundung von TimeNano</u>: Es werden die Millisekunden bis 500000 Nanosekunden abgeschnitten. Ab 500000 Nanosekunden
 * wird aufgerundet.
 */
public final class TimeMS extends AbstractPeriod<TimeMS> implements TimeData<TimeMS> {


    @NotNull public static TimeMS valueOf(int hours, int minutes, int seconds, int ms) {
        // With assertions enabled, invalid components fail here. Without them, the next line
        // quietly returns NIL instead of throwing.
        assert isValid(hours, minutes, seconds, ms)
                : "Invalid TimeMS arguments: hours(" + hours + "), minutes(" + minutes + "), seconds(" + seconds + "), ms(" + ms + ")"; //$NON-NLS-3$
        return isValid(hours, minutes, seconds, ms)
                ? cache.cache(new TimeMS(hours, minutes, seconds, ms))
                : NIL;
    }


    @JsonCreator
    @NotNull private static TimeMS fromJson(
            @JsonProperty("hours") @Nullable Integer hours,
            @JsonProperty("minutes") @Nullable Integer minutes,
            @JsonProperty("seconds") @Nullable Integer seconds,
            @JsonProperty("ms") @Nullable Integer ms
    ){
        // Jackson passes null for any missing property, so a partial object such as only hours and
        // minutes becomes NIL rather than a zero-filled duration.
        if(hours==null || minutes==null || seconds==null || ms==null) return NIL;
        return valueOf(hours,minutes,seconds,ms);
    }


    @NotNull public static TimeMS tryValueOf(int hours, int minutes, int seconds, int ms) throws InvalidDataException {
        // Same check as valueOf, but the caller gets an InvalidDataException instead of NIL. The
        // parse and decode paths use this form so bad input surfaces as an error.
        if (!isValid(hours, minutes, seconds, ms)) {
            throw InvalidDataException.illegalArguments(
                    "Invalid TimeMS arguments: hours(" + hours + "), minutes(" + minutes + "), seconds(" + seconds + "), ms(" + ms + ")"); //$NON-NLS-3$
        }
        return cache.cache(new TimeMS(hours, minutes, seconds, ms));
    }


    @NotNull public static TimeMS valueOf(long milliseconds) {
        assert (Math.abs(milliseconds) <= MAX_MILLIS)
                : "Cannot create a new TimeMS-Object: The number of milliseconds (" + milliseconds + //$NON-NLS-1$
                ") is not in the permitted range ([" + (-MAX_MILLIS) + "," + MAX_MILLIS + "])!"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        // Out-of-range totals become NIL. This bound keeps the hours component within int.
        if (milliseconds < -MAX_MILLIS || milliseconds > MAX_MILLIS) return NIL;

        int hours, minutes, seconds, ms;
        // The sign is split off so the division and remainder below work on a non-negative value.
        // The sign is then put back on each component, which keeps the same-sign rule that isValid
        // requires. A zero input gives signum 0 and all components 0.
        int signum = Long.signum(milliseconds);
        long msAbs = signum * milliseconds;

        long totalSeconds = msAbs / 1000;

        // Example: -3,723,004 ms gives msAbs 3,723,004 and totalSeconds 3723, so ms -4, hours -1,
        // minutes -2, seconds -3.
        ms = (int) (signum * (msAbs % 1000));
        // Hours are not wrapped into days: 90,000,000 ms gives 25 hours, 0 minutes, 0 seconds.
        hours = (int) (signum * (totalSeconds / 3600));
        minutes = (int) (signum * ((totalSeconds % 3600) / 60));
        seconds = (int) (signum * (totalSeconds % 60));
        return cache.cache(new TimeMS(hours, minutes, seconds, ms));
    }


    /**
     * Shared by every factory and by the named constants below. NIL is deliberately kept out of
     * it.
     */
    private static final WeakCache<TimeMS> cache = new WeakCache<>();

    @NotNull public static final TimeMS ZERO = cache.cache(new TimeMS(0, 0, 0, 0));

    @NotNull public static final TimeMS ONE_HOUR = cache.cache(new TimeMS(1, 0, 0, 0));

    @NotNull public static final TimeMS ONE_MINUTE = cache.cache(new TimeMS(0, 1, 0, 0));

    @NotNull public static final TimeMS ONE_SECOND = cache.cache(new TimeMS(0, 0, 1, 0));

    @NotNull public static final TimeMS ONE_MS = cache.cache(new TimeMS(0, 0, 0, 1));

    /**
     * Built with the private no-argument constructor, which marks it as the NIL instance. It is
     * what the lenient factories return for invalid input.
     */
    @NotNull public static final TimeMS NIL = new TimeMS();

    @NotNull public static final Type TYPE = new Type();

    /**
     * Die maximal konstruierbare TimeMS-Laenge in Millisekunden (ca. 245000 Jahre).
     */
    public final static long MAX_MILLIS = (long) 999 + 59 * 1000 + 59 * 60 * 1000 + Integer.MAX_VALUE * 3600L * 1000L;


    @JsonProperty("hours")
    private final int hours;

    @JsonProperty("minutes")
    private final int minutes;

    @JsonProperty("seconds")
    private final int seconds;

    @JsonProperty("ms")
    private final int ms;


    private static final long serialVersionUID = -3077166086399856309L;


    private TimeMS() {
        super(NIL_INSTANCE);
        this.hours = 0;
        this.minutes = 0;
        this.seconds = 0;
        this.ms = 0;
    }


    /**
     * Does no validation; every caller must check the components with isValid or the MAX_MILLIS
     * range first.
     */
    private TimeMS(int hours, int minutes, int seconds, int ms) {
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
        this.ms = ms;
    }


    @JsonIgnore
    @Override public boolean isTimeOfDay() {
        return false;
    }


    @Override public boolean hasMS() {
        return true;
    }


    @NotNull
    @Override TimeMS add(@NotNull TimeMS other) {
        // Adds by total milliseconds, so carries and sign changes are normalised by valueOf(long).
        return add(other.getTimeMSAsLong());
    }


    @NotNull @Override TimeMS negate() {
        // Flipping every component keeps them sharing one sign, so the result is always valid.
        return valueOf(-hours, -minutes, -seconds, -ms);
    }


    @JsonIgnore
    @Override public boolean hasNegativeLength() {
        // Because the components share one sign, the sign of the total is the duration's sign.
        return (getTimeMSAsLong() < 0);
    }


    @NotNull @Override public DataType<TimeMS> getDataType() {
        return TYPE;
    }


    @Override public int getHours() {
        return hours;
    }


    @Override public int getMinutes() {
        return minutes;
    }


    @Override public int getSeconds() {
        return seconds;
    }


    @Override public int getMS() {
        return ms;
    }


    @JsonIgnore
    public long getTimeMSAsLong() {
        // The hours term is widened to long before multiplying, so large hour counts do not
        // overflow int. Example: 1 h 2 min 3 s 4 ms gives (3600 + 120 + 3) * 1000 + 4 = 3,723,004.
        return (hours * 3600L + minutes * 60 + seconds) * 1000L + ms;
    }


    @Override protected boolean equalsNotNIL(TimeMS other) {
        // Equality uses the total. Valid components with one sign map to a unique total, so this
        // agrees with the component-based hash below.
        return (getTimeMSAsLong() == other.getTimeMSAsLong());
    }


    @Override protected int hashCodeNotNIL() {
        return ((hours * 1009 + minutes) * 1009 + seconds) * 1009 + ms;
    }


    @Override protected int compareNaturalToNotNIL(TimeMS other) {
        return CompareUtil.compare(this.getTimeMSAsLong(), other.getTimeMSAsLong());
    }


    @NotNull @Override protected Text formatNotNIL(DataFormatContext ctx) {
        return ctx.format(this);
    }


    @NotNull private TimeMS add(long val) {
        // Returns the same instance for a zero offset. Otherwise the sum is recomputed, for
        // example 0:00:01,000 plus -2,000 gives -1,000 ms, which valueOf(long) turns into
        // 0:00:-01,000 with every component negative. A sum beyond MAX_MILLIS gives NIL.
        if (val == 0) return this;
        long timeMs = getTimeMSAsLong();
        long newMs = timeMs + val;
        return valueOf(newMs);
    }


    /** All components must share the same sign; minutes and seconds below 60, ms below 1000 in magnitude. */
    private static boolean isValid(int hours, int minutes, int seconds, int ms) {
        // Zeros satisfy both branches, so 0:-05:00,000 is valid. Mixed signs such as 1 hour and -5
        // minutes are rejected.
        return (hours >= 0 && //
                minutes >= 0 && minutes <= 59 && //
                seconds >= 0 && seconds <= 59 && //
                ms >= 0 && ms <= 999) //
                || //
                (hours <= 0 && //
                        minutes <= 0 && minutes >= -59 && //
                        seconds <= 0 && seconds >= -59 && //
                        ms <= 0 && ms >= -999);
    }


    public static final class Type extends AbstractDataType<TimeMS> implements JDBCCapableDataType<TimeMS> {

        private Type() {
            // Registers the type with id 104, NIL as its empty value and the TIME parameter
            // category.
            super(104, TimeMS.NIL, ParameterCategory.TIME);
        }


        @NotNull @Override public UIName getUIName() {
            return UIName.DE("Zeit in ms");
        }


        @NotNull @Override public Symbol getSymbol() {
            return Symbol.DAILYTASKS_16;
        }


        @NotNull @Override protected String encodeNotNIL(TimeMS obj) {
            CharBuffer buf = new CharBuffer();
            // The sign is written once in front and each component is written as an absolute
            // value, so -3,723,004 ms encodes as -1:02:03,004. Hours get no padding; minutes and
            // seconds get two digits and ms three.
            if (obj.getTimeMSAsLong() < 0) buf.append("-");
            buf.append(Math.abs(obj.getHours()));
            buf.append(':');
            buf.appendWithLeadingZero(Math.abs(obj.getMinutes()), 2);
            buf.append(':');
            buf.appendWithLeadingZero(Math.abs(obj.getSeconds()), 2);
            buf.append(',');
            buf.appendWithLeadingZero(Math.abs(obj.getMS()), 3);
            return buf.toString();
        }


        @NotNull @Override protected TimeMS decodeNotNIL(String valStr) throws DecodingException, InvalidDataException {
            int signum = 1;
            // Reverses encodeNotNIL: a leading '-' is removed and later applied to every
            // component.
            if (valStr.charAt(0) == '-') {
                valStr = valStr.substring(1);
                signum = -1;
            }
            String[] split = REG_EX_SERVICE.split(valStr, ',');
            // Accepts an optional comma part, so "1:02:03" decodes with ms 0, while a second comma
            // is rejected.
            if (split.length != 1 && split.length != 2) {
                throw DecodingException.notDecodable(valStr);
            }
            String[] split2 = REG_EX_SERVICE.split(split[0], ':');
            // Minutes and seconds must be exactly two digits, matching the encoder's padding.
            // Range checks such as minutes at most 59 are left to tryValueOf, which throws
            // InvalidDataException.
            if (split2.length != 3) throw DecodingException.notDecodable(valStr);
            if (!(split2[0].length() > 0)) throw DecodingException.notDecodable(valStr); //$NON-NLS-1$
            if (!(split2[1].length() == 2)) throw DecodingException.notDecodable(valStr); //$NON-NLS-1$
            if (!(split2[2].length() == 2)) throw DecodingException.notDecodable(valStr); //$NON-NLS-1$
            int hours = DecimalEncodings.decodeDecimalInt(split2[0]);
            int minutes = DecimalEncodings.decodeDecimalInt(split2[1]);
            int seconds = DecimalEncodings.decodeDecimalInt(split2[2]);

            int ms = 0;
            if (split.length == 2) {
                StringBuilder ms_sb = new StringBuilder(split[1]);
                // A millisecond part must have exactly three digits, the same as the encoder
                // writes.
                if (split[1].length() != 3) throw DecodingException.notDecodable(valStr);
                while (ms_sb.length() < 3) {
                    ms_sb.append('0');
                }
                ms = DecimalEncodings.decodeDecimalInt(ms_sb.toString());
            }
            return TimeMS.tryValueOf(signum * hours, signum * minutes, signum * seconds, signum * ms);
        }


        @NotNull @Override protected TimeMS parseNotNIL(CharSequence valStr, DataFormatContext ctx) throws InvalidDataException {
            TimeParserResult parserResult = ctx.parseTime(valStr);
            // Splitting the text is left to the format context. Its components are validated here,
            // so an inconsistent result throws.
            return tryValueOf(parserResult.getHours(), parserResult.getMinutes(), parserResult.getSeconds(), parserResult.getMS());
        }


        @NotNull @Override protected TimeMS convertNotNIL(@NotNull Data other) throws InvalidDataException {
            // Dispatches on the broad kind of the source value. Each helper then checks concrete
            // types and throws notConvertable for anything else.
            if (other instanceof AbstractPeriod<?>) return convertFromPeriod(other);
            if (other instanceof AbstractPoint<?, ?>) return convertFromPoint(other);
            if (other instanceof AbstractInterval<?, ?, ?>) return convertFromInterval(other);

            throw InvalidDataException.notConvertable(other);
        }


        @NotNull private TimeMS convertFromPeriod(@NotNull Data other) throws InvalidDataException {
            if (other instanceof Time) {
                Time otherTime = (Time) other;
                // Time carries no milliseconds, so 0 is used.
                return valueOf(otherTime.getHours(), otherTime.getMinutes(), otherTime.getSeconds(), 0);
            }
            if (other instanceof TimeNano) {
                TimeNano otherTimeNano = (TimeNano) other;
                // Whole milliseconds come from integer division and the leftover fraction rounds
                // half away from zero. Example: 1,600,000 ns gives 1 ms plus (int)(0.6 + 0.5) = 1,
                // so 2 ms. For -1,600,000 ns it gives -1 plus (int)(-0.6 - 0.5) = -1, so -2 ms.
                TimeMS result = valueOf(otherTimeNano.getHours(), otherTimeNano.getMinutes(), otherTimeNano.getSeconds(), otherTimeNano.getNanos() / 1000000);
                int rounder = otherTimeNano.hasNegativeLength() ? -1 : 1;
                double correction = (otherTimeNano.getNanos() % 1000000D) / 1000000D; //Nanovorkommantel
                return result.add((int) (correction + rounder * 0.5));
            }
            if (other instanceof Days) {
                // A day count becomes 86,400,000 ms per day; 2 days gives 172,800,000 ms, shown as
                // 48:00:00,000.
                return TimeMS.valueOf(((Days) other).getPeriodLength() * 24L * 60 * 60 * 1000);
            }
            throw InvalidDataException.notConvertable(other);
        }


        @NotNull private TimeMS convertFromPoint(@NotNull Data other) throws InvalidDataException {
            if (other instanceof TimeOfDay) {
                TimeOfDay otherTOD = (TimeOfDay) other;
                // Only the clock components of the point are taken, as a duration measured from
                // midnight.
                return TimeMS.valueOf(otherTOD.getHours(), otherTOD.getMinutes(), otherTOD.getSeconds(), 0);
            }
            if (other instanceof TimeOfDayMS) {
                TimeOfDayMS otherTOD = (TimeOfDayMS) other;
                return TimeMS.valueOf(otherTOD.getHours(), otherTOD.getMinutes(), otherTOD.getSeconds(), otherTOD.getMS());
            }
            if (other instanceof TimeStampData) {
                TimeStampData otherTSD = (TimeStampData) other;
                // Uses only the time-of-day part of the timestamp; the date part is ignored.
                return TimeMS.valueOf(otherTSD.getHours(), otherTSD.getMinutes(), otherTSD.getSeconds(), otherTSD.getMS());
            }
            throw InvalidDataException.notConvertable(other);
        }


        @NotNull private TimeMS convertFromInterval(@NotNull Data other) throws InvalidDataException {
            if (other instanceof DateInterval) {
                // The interval's length in days is turned into milliseconds the same way as for
                // Days.
                return TimeMS.valueOf(((DateInterval) other).toPeriod().getPeriodLength() * 24L * 60 * 60 * 1000);
            }
            if (other instanceof MonthInterval) {
                // A month interval is first converted to a DateInterval so that its day count is
                // available.
                return TimeMS.valueOf(DateInterval.TYPE.convert(other).toPeriod().getPeriodLength() * 24L * 60 * 60 * 1000);
            }
            throw InvalidDataException.notConvertable(other);
        }


        @NotNull @Override
        public JDBCType createJDBCType(@Nullable DataConstraint<TimeMS> constraint, @NotNull JDBCTypeFactory fact) throws InvalidDataException {
            // Maps to the factory's time column type for any constraint.
            return fact.newTime();
        }
    }
}
