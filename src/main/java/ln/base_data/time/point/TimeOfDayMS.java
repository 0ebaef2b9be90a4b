/*
 * Models a wall-clock time of day with millisecond precision, from 00:00:00,000 to 23:59:59,999,
 * plus a separate NIL value. New instances come from factories that validate the four fields and
 * then pass the object through a shared WeakCache. Arithmetic is done on a millisecond-of-day
 * count and wraps around midnight. The nested Type encodes values as "HH:MM:SS,mmm" and decodes
 * them again. It also parses locale input, converts other time values with rounding to the nearest
 * millisecond, and maps to a JDBC time column.
 */
package ln.base_data.time.point;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalTime;
import java.time.temporal.ChronoUnit;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.JDBCCapableDataType;
import ln.base_data.JDBCType;
import ln.base_data.JDBCTypeFactory;
import ln.base_data.constraints.DataConstraint;
import ln.base_data.i18n.UIName;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.other.Symbol;
import ln.base_data.text.CharBuffer;
import ln.base_data.text.Text;
import ln.base_data.time.TimeData;
import ln.base_data.time.WeakCache;
import ln.base_data.time.period.Time;
import ln.base_data.time.period.TimeMS;
import ln.base_data.time.period.TimeNano;
import ln.base_data.time.period.parsers.TimeParserResult;
import ln.base_encode.DecimalEncodings;
import ln.base_encode.DecodingException;
import ln.base_util.CompareUtil;

import org.jetbrains.annotations.Nullable;

public final class TimeOfDayMS extends AbstractPoint<TimeOfDayMS, TimeMS> implements TimeData<TimeOfDayMS> {

    private static final long serialVersionUID = -7298115551685959063L;

    private static final WeakCache<TimeOfDayMS> cache = new WeakCache<>();

    public static final TimeOfDayMS ZERO = cache.cache(new TimeOfDayMS(0, 0, 0, 0));
    public static final TimeOfDayMS FIRST = ZERO;
    public static final TimeOfDayMS LAST = cache.cache(new TimeOfDayMS(23, 59, 59, 999));
    /**
     * NIL is not passed through the cache, and its fields are all zero like ZERO's, so only the
     * NIL_INSTANCE marker given to the superclass sets it apart.
     */
    public static final TimeOfDayMS NIL = new TimeOfDayMS();

    public static final Type TYPE = new Type();

    /**
     * Hours, minutes and seconds fit in a byte once validated, while ms needs up to 999 and is
     * kept as an int.
     */
    @JsonProperty("hours")
    private final byte hours;

    @JsonProperty("minutes")
    private final byte minutes;

    @JsonProperty("seconds")
    private final byte seconds;

    @JsonProperty("ms")
    private final int ms;

    /**
     * Out-of-range arguments fail the assertion when assertions are enabled; otherwise they
     * quietly yield NIL, so valueOf(24, 0, 0, 0) returns NIL.
     */
    public static TimeOfDayMS valueOf(int hours, int minutes, int seconds, int ms) {
        boolean valid = isValid(hours, minutes, seconds, ms);
        assert valid : "Invalid TimeOfDayMS arguments: hours(" + hours
                    + "), minutes(" + minutes
                    + "), seconds(" + seconds
                    + "), ms(" + ms + ")";
        return valid
                ? cache.cache(new TimeOfDayMS(hours, minutes, seconds, ms))
                : NIL;
    }


    /**
     * Same validation as valueOf, but a bad field throws instead of producing NIL, which is why
     * decoding, parsing and conversion use this method.
     */
    public static TimeOfDayMS tryValueOf(int hours, int minutes, int seconds, int ms)
            throws InvalidDataException {
        if (!isValid(hours, minutes, seconds, ms)) {
            throw InvalidDataException.illegalArguments("Invalid TimeOfDayMS arguments: hours(" + hours
                    + "), minutes(" + minutes
                    + "), seconds(" + seconds
                    + "), ms(" + ms + ")");
        }
        return cache.cache(new TimeOfDayMS(hours, minutes, seconds, ms));
    }

    /**
     * Any missing JSON property gives NIL rather than an error, and present but out-of-range
     * numbers also end in NIL through valueOf.
     */
    @JsonCreator
    private static TimeOfDayMS create(
            @JsonProperty("hours") @Nullable Integer hours,
            @JsonProperty("minutes") @Nullable Integer minutes,
            @JsonProperty("seconds") @Nullable Integer seconds,
            @JsonProperty("ms") @Nullable Integer ms) {
        return hours != null
                && minutes != null
                && seconds != null
                && ms != null
                ? valueOf(hours, minutes, seconds, ms)
                : NIL;
    }

    public static TimeOfDayMS now() {
        LocalTime now = LocalTime.now();
        // Integer division truncates the nanoseconds, so 123,999,999 ns becomes 123 ms rather than
        // 124.
        return valueOf(now.getHour(), now.getMinute(), now.getSecond(), now.getNano()/1000000);
    }

    private TimeOfDayMS() {
        super(NIL_INSTANCE);
        this.hours = 0;
        this.minutes = 0;
        this.seconds = 0;
        this.ms = 0;
    }

    /**
     * Performs no range check, so callers must validate first; out-of-range ints would be silently
     * narrowed by the byte casts.
     */
    private TimeOfDayMS(int hours, int minutes, int seconds, int ms) {
        this.hours = (byte)hours;
        this.minutes = (byte)minutes;
        this.seconds = (byte)seconds;
        this.ms = ms;
    }

    @Override
    public DataType<TimeOfDayMS> getDataType() {
        return TYPE;
    }

    @Override
    @JsonIgnore
    public boolean isTimeOfDay() {
        return true;
    }

    @Override
    public boolean hasMS() {
        return true;
    }

    @Override
    public int getHours() {
        return hours;
    }

    @Override
    public int getMinutes() {
        return minutes;
    }

    @Override
    public int getSeconds() {
        return seconds;
    }

    @Override
    public int getMS() {
        return ms;
    }

    @JsonIgnore
    public long getTimeOfDayMSAsLong() {
        // Milliseconds since midnight; for 01:02:03,004 this is (3600 + 120 + 3) * 1000 + 4 =
        // 3,723,004.
        return (hours*3600L + minutes*60L + seconds)*1000L + ms;
    }

    @Override
    @JsonIgnore
    TimeOfDayMS first() {
        return FIRST;
    }

    @Override
    @JsonIgnore
    TimeOfDayMS last() {
        return LAST;
    }

    @Override
    protected TimeMS getPeriodNILInstance() {
        return TimeMS.NIL;
    }

    @Override
    TimeOfDayMS plus(TimeMS period) {
        // Because plusMillis reduces modulo one day, a period of 25 hours moves the time forward
        // by just one hour.
        return plusMillis(period.getTimeMSAsLong());
    }

    @Override
    TimeMS periodBetween(TimeOfDayMS v) {
        // The whole seconds are measured with LocalTime and the millisecond fields are corrected
        // afterwards. For 10:00:00,900 to 10:00:01,100 that is 1000 + 100 - 900 = 200 ms. The
        // result is negative, not wrapped, when v is earlier.
        LocalTime fromTime = LocalTime.of(hours, minutes, seconds);
        LocalTime toTime = LocalTime.of(v.getHours(), v.getMinutes(), v.getSeconds());
        return TimeMS.valueOf(fromTime.until(toTime, ChronoUnit.MILLIS) + v.getMS() - ms);
    }

    @Override
    protected Text formatNotNIL(DataFormatContext ctx) {
        return ctx.format(this);
    }

    @Override
    protected boolean equalsNotNIL(TimeOfDayMS v) {
        return hours == v.hours
                && minutes == v.minutes
                && seconds == v.seconds
                && ms == v.ms;
    }

    @Override
    protected int hashCodeNotNIL() {
        // Mixes the fields with the multiplier 1009, so values that differ in any one field
        // usually hash differently; int overflow simply wraps.
        return ((hours*1009 + minutes)*1009 + seconds)*1009 + ms;
    }

    @Override
    protected int compareNaturalToNotNIL(TimeOfDayMS v) {
        // Fields are always normalized, so comparing hours, then minutes, seconds and ms in turn
        // matches chronological order.
        int cmp = CompareUtil.compare(hours, v.hours);
        if (cmp != 0) {
            return cmp;
        }
        cmp = CompareUtil.compare(minutes, v.minutes);
        if (cmp != 0) {
            return cmp;
        }
        cmp = CompareUtil.compare(seconds, v.seconds);
        if (cmp != 0) {
            return cmp;
        }
        return CompareUtil.compare(ms, v.ms);
    }

    /**
     * Expects a count in 0..86,399,999. For 3,723,004 it gives ms 4 and 3723 whole seconds, which
     * split into 1 hour, 2 minutes and 3 seconds.
     */
    private static TimeOfDayMS ofMillis(long timeOfDayMS) {
        int ms = (int)(timeOfDayMS%1000L);
        int seconds = (int)(timeOfDayMS/1000L);
        int hours = (seconds/3600)%24;
        int minutes = (seconds%3600)/60;
        seconds = seconds%60;
        return cache.cache(new TimeOfDayMS(hours, minutes, seconds, ms));
    }

    private TimeOfDayMS plusMillis(long plus) {
        // The double modulo also maps negative shifts into range, so -1 becomes 86,399,999, one
        // millisecond before the same time on the previous day.
        plus = ((plus%86400000L)+86400000L)%86400000L; // 0 <= plus < 86400000L  (86400000L = 24*3600*1000)
        if (plus == 0) {
            // A shift of a whole number of days leaves the time unchanged, so the same instance is
            // returned without creating a new one.
            return this;
        }
        long current = (hours*3600L + minutes*60L + seconds)*1000L + ms;
        // The sum can reach two days minus two ms, hence the second modulo; 23:59:59,999 plus 1 ms
        // gives 86,400,000 % 86,400,000 = 0, i.e. 00:00:00,000.
        return ofMillis((current+plus)%86400000L);
    }

    private static boolean isValid(int hours, int minutes, int seconds, int ms) {
        return hours >= 0 && hours <= 23
                && minutes >= 0 && minutes <= 59
                && seconds >= 0 && seconds <= 59
                && ms >= 0 && ms <= 999;
    }

    public final static class Type
            extends AbstractPoint.PointType<TimeOfDayMS>
            implements JDBCCapableDataType<TimeOfDayMS> {

        private Type() {
            super(105, NIL);
        }

        @Override
        public UIName getUIName() {
            return UIName.DE("Uhrzeit mit ms");
        }

        @Override
        public Symbol getSymbol() {
            return Symbol.DAILYTASKS_16;
        }

        @Override
        protected String encodeNotNIL(TimeOfDayMS value) {
            CharBuffer buffer = new CharBuffer();
            buffer.appendWithLeadingZero(value.getHours(), 2);
            buffer.append(':');
            buffer.appendWithLeadingZero(value.getMinutes(), 2);
            buffer.append(':');
            buffer.appendWithLeadingZero(value.getSeconds(), 2);
            buffer.append(',');
            buffer.appendWithLeadingZero(value.getMS(), 3);
            return buffer.toString();
        }

        @Override
        protected TimeOfDayMS decodeNotNIL(String encoded)
                throws DecodingException, InvalidDataException {

            StringBuilder builder;
            String[] timeAndms = REG_EX_SERVICE.split(encoded, ',');
            // The millisecond part after the comma is optional, but when present it must be
            // exactly three characters, so "12:00:00,5" is rejected.
            if (timeAndms.length < 1 || timeAndms.length > 2 || timeAndms.length == 2 && timeAndms[1].length() != 3) {
                throw DecodingException.notDecodable(encoded);
            }
            String[] time = REG_EX_SERVICE.split(timeAndms[0], ':');
            // Each clock field must be exactly two characters, so "7:05:00" is not decodable even
            // though the value would be valid.
            if (time.length != 3
                    || time[0].length() != 2
                    || time[1].length() != 2
                    || time[2].length() != 2
            ) {
                throw DecodingException.notDecodable(encoded);
            }
            int ms;
            // Range checks happen only in tryValueOf at the end, so "25:00:00" throws
            // InvalidDataException instead of DecodingException.
            int hours = DecimalEncodings.decodeDecimalInt(time[0]);
            int minutes = DecimalEncodings.decodeDecimalInt(time[1]);
            int seconds = DecimalEncodings.decodeDecimalInt(time[2]);

            // ms
            if (timeAndms.length == 1) {
                // Text without a comma decodes with zero ms, so "12:30:00" becomes 12:30:00,000.
                ms = 0;
            }
            else {
                builder = new StringBuilder(timeAndms[1]);
                while (builder.length() < 3) {
                    builder.append('0');
                }
                ms = DecimalEncodings.decodeDecimalInt(builder.toString());
            }
            return tryValueOf(hours, minutes, seconds, ms);
        }

        @Override
        protected TimeOfDayMS parseNotNIL(CharSequence input, DataFormatContext ctx)
                throws InvalidDataException {
            // The context decides which input formats are accepted; this method only applies the
            // range check to the parsed fields.
            TimeParserResult result = ctx.parseTime(input);
            return tryValueOf(result.getHours(), result.getMinutes(), result.getSeconds(), result.getMS());
        }

        @Override
        protected TimeOfDayMS convertNotNIL(Data other) throws InvalidDataException {
            // Konvertierungen von DateTime / UTC / Time sind erlaubt, da die
            // resultierende Uhrzeit ja dennoch impliziert bekannt ist.
            if (other instanceof TimeOfDay) {
                TimeOfDay v = (TimeOfDay)other;
                // TimeOfDay has no sub-second part, so ms is set to 0.
                return valueOf(v.getHours(), v.getMinutes(), v.getSeconds(), 0);
            }
            if (other instanceof TimeOfDayNano) {
                TimeOfDayNano v = (TimeOfDayNano)other;
                TimeOfDayMS w = valueOf(v.getHours(), v.getMinutes(), v.getSeconds(), v.getNanos()/1000000);
                // Rounds half up on the sub-millisecond rest: 12,500,000 ns becomes 13 ms and
                // 12,499,999 ns becomes 12 ms. Adding the extra ms with plusMillis wraps, so
                // 23:59:59 with 999,600,000 ns becomes 00:00:00,000.
                if (v.getNanos()%1000000 < 500000) {
                    return w;
                }
                return w.plusMillis(1L);
            }
            if (other instanceof DateTime) {
                // Date-bearing values are reduced to their time-of-day part and converted again
                // through the branches above, while UTC_MS already holds this exact type.
                return convertNotNIL(((DateTime) other).getTimeOfDay());
            }
            if (other instanceof UTC) {
                return convertNotNIL(((UTC) other).getTimeOfDay());
            }
            if (other instanceof UTC_MS) {
                return ((UTC_MS)other).getTimeOfDayMS();
            }
            if (other instanceof UTC_Nano) {
                return convertNotNIL(((UTC_Nano) other).getTimeOfDayNano());
            }
            // Periods go through tryValueOf, so a duration whose fields fall outside clock ranges
            // throws rather than wrapping as plus does.
            if (other instanceof Time) {
                Time v = (Time)other;
                return tryValueOf(v.getHours(), v.getMinutes(), v.getSeconds(), 0);
            }
            if (other instanceof TimeMS) {
                TimeMS v = (TimeMS)other;
                return tryValueOf(v.getHours(), v.getMinutes(), v.getSeconds(), v.getMS());
            }
            if (other instanceof TimeNano) {
                TimeNano v = (TimeNano)other;
                TimeOfDayMS w = tryValueOf(v.getHours(), v.getMinutes(), v.getSeconds(), v.getNanos()/1000000);
                // Same half-up rounding and midnight wrap as for TimeOfDayNano.
                if (v.getNanos()%1000000 < 500000) {
                    return w;
                }
                return w.plusMillis(1L);
            }
            // Any other data kind, for example a plain date, cannot be turned into a time of day.
            throw InvalidDataException.notConvertable(other);
        }

        @Override
        public JDBCType createJDBCType(DataConstraint<TimeOfDayMS> constraint, JDBCTypeFactory factory) throws InvalidDataException {
            // The constraint is not consulted; every value maps to a JDBC time column created by
            // the factory.
            return factory.newTime();
        }

    }

}
