/*
 * Represents a point in time in UTC at whole-second precision, stored as a Date plus a TimeOfDay.
 * The factory methods map an all-NIL input to the shared NIL and route complete inputs through
 * build, which reuses the FIRST and LAST constants. Arithmetic and epoch conversion go through
 * ZonedDateTime at ZoneOffset.UTC. Formatting shows the value in the context's time zone unless
 * the SHOW_IN_UTC_0_ZONE hint is present, and parsing in Type undoes that shift. The nested Type
 * also encodes values as date, 'T', then time, and converts other data, rounding sub-second parts
 * to the nearest second.
 */
package ln.base_data.time.point;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.JDBCCapableDataType;
import ln.base_data.JDBCType;
import ln.base_data.JDBCTypeFactory;
import ln.base_data.ParameterCategory;
import ln.base_data.constraints.DataConstraint;
import ln.base_data.i18n.UIName;
import ln.base_data.locale.CascadingDataFormatContext;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.other.Symbol;
import ln.base_data.text.CharBuffer;
import ln.base_data.text.Text;
import ln.base_data.time.TimeData;
import ln.base_data.time.TimeStampData;
import ln.base_data.time.interval.AbstractInterval;
import ln.base_data.time.interval.DateInterval;
import ln.base_data.time.interval.MonthInterval;
import ln.base_data.time.interval.UTC_Interval;
import ln.base_data.time.period.Time;
import ln.base_encode.DecodingException;
import ln.base_locale.BaseLocaleManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UTC extends AbstractPoint<UTC, Time> implements TimeStampData<UTC> {

    private static final long serialVersionUID = 8952291803486855574L;

    public static final UTC FIRST;
    public static final UTC LAST;
    public static final UTC NIL;
    public static final Type TYPE;
    /**
     * Format hint that makes formatNotNIL and Type.parseNotNIL keep the stored UTC fields instead
     * of shifting them to the context's time zone.
     */
    public static final CascadingDataFormatContext.FormatHint SHOW_IN_UTC_0_ZONE;

    public static UTC valueOf(@NotNull Date date, @NotNull TimeOfDay time) {
        if (date.isNIL() && time.isNIL()) return NIL;
        assert isComplete(date, time) : "Invalid UTC arguments: Date(" + date + ") or TimeOfDay(" + time + ") is NIL!";
        // When only one argument is NIL, the assertion fails if assertions are enabled; otherwise
        // NIL is returned rather than a half-filled value.
        return isComplete(date, time) ? build(date, time) : NIL;
    }

    public static UTC valueOf(int year, int month, int day, int hours, int minutes, int seconds) {
        return valueOf(Date.valueOf(year, month, day), TimeOfDay.valueOf(hours, minutes, seconds));
    }

    public static UTC valueOf(long epochMillis) {
        // Sub-second parts are rounded half up. For example, 1500 ms gives 1970-01-01 00:00:01
        // with 500,000,000 nanos, which becomes 00:00:02, and -500 ms gives 1969-12-31 23:59:59.5,
        // which becomes 1970-01-01 00:00:00.
        ZonedDateTime temp = Instant.ofEpochMilli(epochMillis).atZone(ZoneOffset.UTC);
        UTC utc = UTC.valueOf(Date.valueOf(temp.getYear(), temp.getMonthValue(), temp.getDayOfMonth()), TimeOfDay.valueOf(temp.getHour(), temp.getMinute(), temp.getSecond()) );
        if (temp.getNano() >= 500000000) return utc.add(Time.ONE_SECOND);
        return utc;
    }

    public static UTC tryValueOf(@NotNull Date date,@NotNull TimeOfDay time) throws InvalidDataException {
        if (date.isNIL() && time.isNIL()) return NIL;
        if (!isComplete(date, time)) throw InvalidDataException.illegalArguments("Invalid UTC arguments: Date(" + date + ") or TimeOfDay(" + time + ") is NIL!");
        return build(date, time);
    }

    public static UTC tryValueOf(int year, int month, int day, int hours, int minutes, int seconds) throws InvalidDataException {
        // Invalid field values throw an InvalidDataException here, whereas the valueOf variant
        // goes through the asserting path.
        return tryValueOf(Date.tryValueOf(year, month, day), TimeOfDay.tryValueOf(hours, minutes, seconds));
    }

    public static UTC now() {
        // The sub-second part of the clock is dropped here, not rounded as in valueOf(long).
        ZonedDateTime temp = ZonedDateTime.now(ZoneOffset.UTC);
        return UTC.valueOf(Date.valueOf(temp.getYear(), temp.getMonthValue(), temp.getDayOfMonth()), TimeOfDay.valueOf(temp.getHour(), temp.getMinute(), temp.getSecond()) );
    }

    @JsonCreator
    private static UTC fromJson(@JsonProperty("date") @Nullable Date date, @JsonProperty("timeOfDay") @Nullable TimeOfDay time) {
        // A missing JSON property yields NIL. If both properties are present but only one is NIL,
        // valueOf's assertion applies.
        if (date == null || time == null) return NIL;
        return valueOf(date, time);
    }

    @JsonProperty("date")
    private final Date date;
    @JsonProperty("timeOfDay")
    private final TimeOfDay timeOfDay;

    /**
     * Used only to create the NIL constant in the static block.
     */
    private UTC() {
        super(NIL_INSTANCE);
        this.date = Date.NIL;
        this.timeOfDay = TimeOfDay.NIL;
    }

    /**
     * Performs no checks of its own. The callers (build and the static block) pass only complete
     * values.
     */
    private  UTC(Date date, TimeOfDay timeOfDay) {
        this.date = date;
        this.timeOfDay = timeOfDay;
    }

    public Date getDate() {
        return date;
    }

    public TimeOfDay getTimeOfDay() {
        return timeOfDay;
    }

    @Override
    public TextOrientation getTextOrientation() {
        return TextOrientation.CENTER;
    }

    @Override
    protected int hashCodeNotNIL() {
        // Built from the same two fields that equalsNotNIL compares, so values that are equal also
        // hash alike.
        return this.date.hashCode() + 31 * this.timeOfDay.hashCode();
    }

    @Override
    public int getYear() {
        return date.getYear();
    }

    @Override
    public int getMonth() {
        return date.getMonth();
    }

    @Override
    public int getDay() {
        return date.getDay();
    }

    @Override
    public int getHours() {
        return timeOfDay.getHours();
    }

    @Override
    public int getMinutes() {
        return timeOfDay.getMinutes();
    }

    @Override
    public int getSeconds() {
        return timeOfDay.getSeconds();
    }

    @Override
    public int getMS() {
        // Precision is whole seconds, so toEpochMillis always returns a multiple of 1000.
        return 0;
    }

    @Override
    public DataType<UTC> getDataType() {
        return TYPE;
    }

    public DateTime toLocalDateTime() {
        if (isNIL()) return DateTime.NIL;
        // Uses the time zone of the global format context from BaseLocaleManager, not a context
        // passed by the caller.
        return BaseLocaleManager.getDataFormatContext().getTimeZone().toLocalDateTime(this);
    }

    public long toEpochMillis() {
        return ZonedDateTime.of(getYear(), getMonth(), getDay(), getHours(), getMinutes(), getSeconds(), getMS()*1000000, ZoneOffset.UTC).toInstant().toEpochMilli();
    }

    @JsonIgnore
    @Override
    UTC first() {
        return FIRST;
    }

    @JsonIgnore
    @Override
    UTC last() {
        return LAST;
    }

    @Override
    protected Time getPeriodNILInstance() {
        return Time.NIL;
    }

    @Override
    protected boolean equalsNotNIL(UTC other) {
        if (!this.date.equals(other.date)) return false;
        if (!this.timeOfDay.equals(other.timeOfDay)) return false;
        return true;
    }

    @Override
    protected int compareNaturalToNotNIL(UTC other) {
        // Ordering is lexicographic: the date decides first, and the time of day only breaks ties.
        int comp = this.date.compareTo(other.date);
        if (comp != 0) return comp;
        return this.timeOfDay.compareTo(other.timeOfDay);
    }

    @Override
    protected Text formatNotNIL(DataFormatContext context) {
        final DateTime dt;
        if (context.contains(SHOW_IN_UTC_0_ZONE)) dt = DateTime.valueOf(this.date, this.timeOfDay);
        else dt = context.getTimeZone().toLocalDateTime(this);
        CharBuffer buf = new CharBuffer();
        buf.append(dt.getDate().format(context));
        buf.append(' ');
        buf.append(dt.getTimeOfDay().format(context));
        return Text.valueOf(buf);
    }

    @Override
    Time periodBetween(UTC other) {
        // Returns the signed number of seconds from this to other. For example, 2020-01-01
        // 23:59:50 to 2020-01-02 00:00:10 gives 20, and swapping the two gives -20.
        ZonedDateTime start = ZonedDateTime.of(this.getYear(), this.getMonth(), this.getDay(), this.getHours(), this.getMinutes(), this.getSeconds(), 0, ZoneOffset.UTC);
        ZonedDateTime end = ZonedDateTime.of(other.getYear(), other.getMonth(), other.getDay(), other.getHours(), other.getMinutes(), other.getSeconds(), 0, ZoneOffset.UTC);
        return Time.valueOf(ChronoUnit.SECONDS.between(start, end));
    }

    @Override
    UTC plus(Time period) {
        ZonedDateTime temp = ZonedDateTime.of(this.getYear(), this.getMonth(), this.getDay(), this.getHours(), this.getMinutes(), this.getSeconds(), 0, ZoneOffset.UTC);
        // A negative period moves the point back. A move past midnight changes the date, for
        // example 23:59:59 plus one second gives the next day at 00:00:00.
        temp = temp.plusSeconds(period.getTimeAsLong());
        Date date;
        try {
            // The date is validated against Date's own range, so a sum beyond that range is
            // reported as an IllegalArgumentException.
            date = Date.tryValueOf(temp.getYear(), temp.getMonthValue(), temp.getDayOfMonth());
        } catch (InvalidDataException e) {
            throw new IllegalArgumentException("The addition of the given amount of time(" +
                    period + ") to this UTC(" + this + ")results in an invalid UTC");
        }
        return UTC.valueOf(date, TimeOfDay.valueOf(temp.getHour(), temp.getMinute(), temp.getSecond()));
    }

    private static boolean isComplete(Date date, TimeOfDay time) {
        return !date.isNIL() && !time.isNIL();
    }

    private static UTC build(Date date, TimeOfDay time) {
        // Compares by identity, so FIRST or LAST is returned only for the exact constant
        // instances. This keeps the bounds as single shared objects.
        if (date == Date.FIRST && time == TimeOfDay.FIRST) return FIRST;
        if (date == Date.LAST && time == TimeOfDay.LAST) return LAST;
        return new UTC(date, time);
    }

    static {
        FIRST = new UTC(Date.FIRST, TimeOfDay.FIRST);
        LAST = new UTC(Date.LAST, TimeOfDay.LAST);
        NIL = new UTC();
        // TYPE is created after NIL because the Type constructor passes NIL to its superclass.
        // Swapping these lines would hand it a null.
        TYPE = new Type();
        SHOW_IN_UTC_0_ZONE = new CascadingDataFormatContext.FormatHint("SHOW_IN_UTC_0_ZONE");
    }

    public final static class Type extends PointType<UTC> implements JDBCCapableDataType<UTC> {

        private Type() {
            super(106, NIL, ParameterCategory.TIME);
        }

        @Override
        public Symbol getSymbol() {
            return Symbol.DATE_AND_TIME_16;
        }

        @Override
        public UIName getUIName() {
            return UIName.DE("Zeitpunkt (UTC)");
        }

        @Override
        public JDBCType createJDBCType(DataConstraint<UTC> constraint, JDBCTypeFactory factory) throws InvalidDataException {
            return factory.newDateTime();
        }

        @Override
        protected String encodeNotNIL(UTC value) {
            // For example, the encoding of a date, then 'T', then the encoding of a time of day.
            // decodeNotNIL splits on that 'T'.
            return value.getDate().encode() + "T" + value.getTimeOfDay().encode();
        }

        @Override
        protected UTC decodeNotNIL(String string) throws DecodingException, InvalidDataException {
            String[] split = REG_EX_SERVICE.split(string, 'T');
            // Exactly one 'T' with text on both sides is required. Input such as "T12:00" or a
            // string with two 'T's is rejected.
            if (split.length != 2 || split[0].length() <= 0 || split[1].length() <= 0) throw DecodingException.notDecodable(string);
            Date date = Date.TYPE.decode(split[0]);
            TimeOfDay time;
            try {
                // A time with milliseconds fails plain TimeOfDay decoding, so it is retried as a
                // TimeOfDayMS and then converted to whole seconds.
                time = TimeOfDay.TYPE.decode(split[1]);
            } catch (DecodingException e) {
                TimeOfDayMS timeMS = TimeOfDayMS.TYPE.decode(split[1]);
                // Millisecond bounds that sit on the extreme dates map straight to the FIRST and
                // LAST constants instead of being converted.
                if (timeMS.equals(TimeOfDayMS.FIRST) && date.equals(Date.FIRST)) return FIRST;
                if (timeMS.equals(TimeOfDayMS.LAST) && date.equals(Date.LAST)) return LAST;
                time = TimeOfDay.TYPE.convert(timeMS);
                // a time rounded up to midnight belongs to the next day
                if (time == TimeOfDay.ZERO && timeMS.getMS() >= 500) date = date.next();
                
            }            
            return of(date, time);
        }

        @Override
        protected UTC parseNotNIL(CharSequence string, DataFormatContext context) throws InvalidDataException {
            // Splits on 'T' or on any single whitespace character, so "2020-01-02 10:00" gives two
            // parts. "2020-01-02  10:00", with two spaces, gives three parts (one of them empty)
            // and is rejected.
            List<Text> parts = Arrays.asList(string.toString().trim().split("[T\\s]"))
                    .stream().map(Text::valueOf).collect(Collectors.toList());
            // A date alone is read as midnight in the context's zone and only then shifted to UTC.
            if (parts.size() == 1) return inZoneOf(context, of(Date.TYPE.parse(parts.get(0), context), TimeOfDay.ZERO));
            if (parts.size() == 2) return inZoneOf(context, of(Date.TYPE.parse(parts.get(0), context), TimeOfDay.TYPE.parse(parts.get(1), context)));
            throw InvalidDataException.notParsable(string);
        }

        /**
         * The parsed text is in the zone that formatNotNIL writes: UTC with SHOW_IN_UTC_0_ZONE,
         * else the context's time zone.
         */
        private UTC inZoneOf(DataFormatContext context, UTC local) {
            // With the hint present, the parsed fields are already UTC and are returned unchanged.
            if (context.contains(SHOW_IN_UTC_0_ZONE)) return local;
            return context.getTimeZone().toUTC(DateTime.valueOf(local.getDate(), local.getTimeOfDay()));
        }

        @Override
        protected UTC convertNotNIL(Data data) throws InvalidDataException {
            // Intervals convert to their start point; see fromData.
            if (data instanceof AbstractInterval) return fromData(data);
            if (data instanceof UTC_MS) {
                UTC_MS utcMS = (UTC_MS) data;
                // A bound value from boundOf, when not NIL, takes precedence over field-by-field
                // conversion.
                final UTC bound = boundOf(utcMS);
                if (!bound.isNIL()) return bound;
                Date date = utcMS.getDate();
                TimeOfDay time = TimeOfDay.TYPE.convertNotNIL(utcMS.getTimeOfDayMS());
                // As in decodeNotNIL, a converted time of ZERO with at least 500 ms means the
                // rounding crossed midnight, so the date moves forward one day.
                if (time == TimeOfDay.ZERO && utcMS.getTimeOfDayMS().getMS() >= 500) date = date.next();
                return UTC.valueOf(date, time);
            }
            if (data instanceof UTC_Nano) {
                final UTC_Nano utcNano = (UTC_Nano) data;
                final UTC bound = boundOf(utcNano);
                if (!bound.isNIL()) return bound;
                Date date = utcNano.getDate();
                TimeOfDay time = TimeOfDay.TYPE.convertNotNIL(utcNano.getTimeOfDayNano());
                // The same midnight carry as above, with the threshold expressed as 500,000,000
                // nanoseconds.
                if (time == TimeOfDay.ZERO && utcNano.getTimeOfDayNano().getNanos() >= 500000000) date = date.next();
                return UTC.valueOf(date, time);
            }
            if (data instanceof DateTime) {
                final DateTime dateTime = (DateTime) data;
                final UTC bound = boundOf(dateTime);
                if (!bound.isNIL()) return bound;
                return UTC.valueOf(dateTime.getDate(), dateTime.getTimeOfDay());
            }
            if (data instanceof Date) {
                final UTC bound = boundOf((Date) data);
                if (!bound.isNIL()) return bound;
                return UTC.valueOf((Date)data,TimeOfDay.ZERO);
            }
            // For other time data only the time of day is kept, and it is placed on Date.FIRST.
            if (data instanceof TimeData) return UTC.tryValueOf(Date.FIRST, TimeOfDay.TYPE.convert(data));
            if (data instanceof Month) {
                UTC bound = boundOf((Month) data);
                if (!bound.isNIL()) return bound;
                // A month becomes the Date that Date.TYPE converts it to, at midnight.
                return UTC.tryValueOf(Date.TYPE.convertNotNIL(data), TimeOfDay.ZERO);
            }
            throw InvalidDataException.notConvertable(data);
        }

        /**
         * Throwing counterpart to UTC.valueOf for callers within the package. A half-NIL input
         * raises InvalidDataException instead of tripping an assertion.
         */
        UTC of(@NotNull final Date date,@NotNull final TimeOfDay time) throws InvalidDataException {
            return UTC.tryValueOf(date, time);
        }

        UTC ofDate(Date date) throws InvalidDataException {
            return UTC.tryValueOf(date, TimeOfDay.ZERO);
        }

        private UTC fromData(Data data) throws InvalidDataException {
            // A date interval maps to its start date at midnight, while a UTC interval already
            // holds a UTC start and returns it unchanged.
            if (data instanceof DateInterval) return UTC.valueOf(((DateInterval) data).getStart(), TimeOfDay.ZERO);
            if (data instanceof MonthInterval) return UTC.valueOf(Date.TYPE.convertNotNIL(((MonthInterval) data).getStart()), TimeOfDay.ZERO);
            if (data instanceof UTC_Interval) return ((UTC_Interval) data).getStart();
            throw InvalidDataException.notConvertable(data);
        }
    }
}
