/*
 * Holds an immutable UTC point in time as a Date plus a TimeOfDayNano, where NIL means both parts
 * are NIL. The valueOf and tryValueOf factories check that both parts are NotNIL and then go
 * through create, which hands back the FIRST and LAST singletons when given the exact constant
 * parts. Epoch conversion, arithmetic and differences are done by rebuilding a java.time
 * ZonedDateTime at offset UTC. Formatting shifts the seconds-resolution part into the context's
 * time zone unless the SHOW_IN_UTC_0_ZONE hint is present, then appends nine nanosecond digits.
 * The nested Type reverses that layout when parsing, encodes as date "T" time, and converts other
 * time data and intervals.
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
import ln.base_data.time.period.TimeNano;
import ln.base_encode.DecodingException;
import ln.base_locale.BaseLocaleManager;
import ln.base_util.FormatUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A <b>Coordinated Universal Time (UTC) point in time</b> with a resolution of <b>nanoseconds</b>, between:<br>
 * <ul>
 *     <li>{@link #FIRST} and</li>
 *     <li>{@link #LAST}.</li>
 * </ul>
 * <br>The {@link #NIL} UTC_Nano has a NIL {@link #getDate()} and a NIL {@link #getTimeOfDayNano()} component.<br>
 * <br>A valid {@link UTC_Nano} has <b>always</b> a {@link #isNotNIL() NotNIL} {@link #getDate()} and a {@link #isNotNIL() NotNIL} {@link #getTimeOfDayNano()} component.
 * @implNote This data class is <b>immutable</b>.<br>
 */
public final class UTC_Nano extends AbstractPoint<UTC_Nano,TimeNano> implements TimeStampData<UTC_Nano> {

    private static final long serialVersionUID = 4205021697944449881L;

    public static final UTC_Nano FIRST;
    public static final UTC_Nano LAST;
    public static final UTC_Nano NIL;

    static {
        // The constants are built in this static block, which runs before the TYPE initializer
        // below; Type's constructor passes UTC_Nano.NIL to its super, so NIL must already be set
        // when TYPE is created.
        FIRST  = new UTC_Nano(Date.FIRST,TimeOfDayNano.FIRST);
        LAST   = new UTC_Nano(Date.LAST,TimeOfDayNano.LAST);
        // Only the private no-argument constructor produces a NIL instance; it hands NIL_INSTANCE
        // to the super constructor.
        NIL    = new UTC_Nano();
    }

    public static final Type TYPE = new Type();

    /**
     * Format hint: show the point in the UTC zone instead of the context's time zone.
     */
    public static final CascadingDataFormatContext.FormatHint SHOW_IN_UTC_0_ZONE = new CascadingDataFormatContext.FormatHint("SHOW_IN_UTC_0_ZONE");

    /**
     * If both parts are NIL the result is NIL. If only one is NIL the assert fires when assertions
     * are enabled; otherwise NIL is returned silently, so Date.NIL with 10:00:00 gives NIL.
     */
    public static UTC_Nano valueOf(final @NotNull Date date, final @NotNull TimeOfDayNano timeOfDay) {
        if(date.isNIL() && timeOfDay.isNIL()) {
            return NIL;
        }

        boolean valid = isValid(date,timeOfDay);

        assert valid : "Invalid UTC_Nano arguments: Date("+date+") or TimeOfDayNano("+timeOfDay+") is NIL!";

        if(valid) {
            return create(date,timeOfDay);
        }

        return NIL;
    }

    public static UTC_Nano valueOf(final int year, final int month, final int day,
                              final int hours, final int minutes, final int seconds, final int nanos) {
        return valueOf(Date.valueOf(year,month,day),TimeOfDayNano.valueOf(hours,minutes,seconds,nanos));
    }
    /**
     *
     * @param epochMillis {@link Instant#ofEpochMilli(long)}
     */
    public static UTC_Nano valueOf(final long epochMillis) {
        // The input has millisecond resolution, so the nanos are always a multiple of 1,000,000;
        // for example 1500 gives 1970-01-01 00:00:01 with 500,000,000 nanos.
        ZonedDateTime utc = Instant.ofEpochMilli(epochMillis).atZone(ZoneOffset.UTC);

        return valueOf(Date.valueOf(utc.getYear(),utc.getMonthValue(),utc.getDayOfMonth()),
                TimeOfDayNano.valueOf(utc.getHour(),utc.getMinute(),utc.getSecond(),utc.getNano()));
    }

    /**
     * This is the throwing counterpart of valueOf. A pair that is entirely NIL still returns NIL,
     * while a pair with exactly one NIL part raises InvalidDataException.
     */
    public static UTC_Nano tryValueOf(final @NotNull Date date, final @NotNull TimeOfDayNano timeOfDay) throws InvalidDataException {
        if(date.isNIL() && timeOfDay.isNIL()) {
            return NIL;
        }

        if(!isValid(date,timeOfDay)) {
            throw InvalidDataException.illegalArguments("Invalid UTC_Nano arguments: Date("+date+") or TimeOfDayNano("+timeOfDay+") is NIL!");
        }

        return create(date,timeOfDay);
    }

    public static UTC_Nano tryValueOf(final int year, final int month, final int day,
                                      final int hours, final int minutes, final int seconds, final int nanos) throws InvalidDataException {
        // Date.tryValueOf and TimeOfDayNano.tryValueOf are evaluated first, so their own
        // InvalidDataException can surface before the combined check runs.
        return tryValueOf(Date.tryValueOf(year,month,day),TimeOfDayNano.tryValueOf(hours,minutes,seconds,nanos));
    }

    /**
     * Jackson calls this factory with the two properties written by the annotated fields. If
     * either property is absent or null the result is NIL; otherwise valueOf applies its usual
     * half-NIL handling.
     */
    @JsonCreator
    private static UTC_Nano fromJson(@JsonProperty("date") @Nullable final Date date,
                                @JsonProperty("timeOfDayNano") @Nullable final TimeOfDayNano timeOfDay) {
        if(date != null && timeOfDay != null) {
            return valueOf(date, timeOfDay);
        }

        return NIL;
    }


    /**
     *
     * @return the {@link UTC_Nano} of {@link ZonedDateTime#now(ZoneOffset)} of {@link ZoneOffset#UTC}
     */
    public static UTC_Nano now() {
        ZonedDateTime utc = ZonedDateTime.now(ZoneOffset.UTC);

        return valueOf(Date.valueOf(utc.getYear(),utc.getMonthValue(),utc.getDayOfMonth()),
                TimeOfDayNano.valueOf(utc.getHour(),utc.getMinute(),utc.getSecond(),utc.getNano()));
    }


    @JsonProperty("date")
    private final Date date;

    @JsonProperty("timeOfDayNano")
    private final TimeOfDayNano timeOfDay;

    private UTC_Nano() {
        super(NIL_INSTANCE);
        this.date = Date.NIL;
        this.timeOfDay = TimeOfDayNano.NIL;
    }

    /**
     * This constructor does no validation; callers reach it only through create, after isValid has
     * passed.
     */
    private UTC_Nano(final Date date,
                     final TimeOfDayNano timeOfDay) {
        this.date = date;
        this.timeOfDay = timeOfDay;
    }

    /**
     * The date of this UTC_Nano.
     * @return a {@link #isNotNIL NotNIL} {@link Date} if this UTC_Nano is {@link #isNotNIL() NotNIL}
     */
    public Date getDate() {
        return date;
    }

    /**
     * The time of day of this UTC_Nano in nanoseconds.
     * @return the time of day of this UTC_Nano as a {@link #isNotNIL() NotNIL} {@link TimeOfDayNano} object if this UTC_Nano is {@link #isNotNIL() NotNIL}
     */
    public TimeOfDayNano getTimeOfDayNano() {
        return timeOfDay;
    }

    @Override
    public TextOrientation getTextOrientation() {
        return TextOrientation.CENTER;
    }

    @Override
    protected int hashCodeNotNIL() {
        // The date hash is combined with 31 times the time hash, which is consistent with
        // equalsNotNIL comparing both parts.
        return date.hashCode() + 31 * timeOfDay.hashCode();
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

    /**
     * Ignored by JSON because the nanos already travel inside the timeOfDayNano property.
     */
    @JsonIgnore
    public int getNanos() {
        return timeOfDay.getNanos();
    }

    @Override
    public DataType<UTC_Nano> getDataType() {
        return TYPE;
    }

    /**
     * @return this point as a {@link DateTime} in the time zone of the current data format context
     */
    public DateTime toLocalDateTime() {
        if(isNIL()) {
            return DateTime.NIL;
        }

        // The conversion first goes through UTC.TYPE and then uses the time zone of the current
        // data format context from BaseLocaleManager.
        return BaseLocaleManager.getDataFormatContext().getTimeZone().toLocalDateTime(UTC.TYPE.convert(this));
    }

    public long toEpochMillis() {
        // Instant.toEpochMilli drops the sub-millisecond part of the nanos, so 1,999,999 ns
        // contributes 1 ms.
        return ZonedDateTime.of(getYear(), getMonth(), getDay(), getHours(), getMinutes(), getSeconds(), getNanos(), ZoneOffset.UTC).toInstant().toEpochMilli();
    }


    @Override
    @JsonIgnore
    UTC_Nano first() {
        return FIRST;
    }

    @Override
    @JsonIgnore
    UTC_Nano last() {
        return LAST;
    }


    @Override
    protected boolean equalsNotNIL(final @NotNull UTC_Nano dateTime) {
        // Two NotNIL values are equal only when both their date and their time of day are equal.
        return date.equals(dateTime.date)
                && timeOfDay.equals(dateTime.timeOfDay);
    }

    @Override
    protected int compareNaturalToNotNIL(final @NotNull UTC_Nano dateTime) {
        // The ordering is lexicographic: the dates decide first, and the time of day is compared
        // only on the same date.
        final int compareDate = date.compareTo(dateTime.date);

        if(compareDate != 0) {
            return compareDate;
        }

        return timeOfDay.compareTo(dateTime.timeOfDay);
    }

    @Override
    protected Text formatNotNIL(final @NotNull DataFormatContext context) {
        DateTime dateTime;

        // With the hint, the stored UTC components are shown as they are. Without it, only hours,
        // minutes and seconds are shifted into the context zone, and the nanos are appended
        // unchanged.
        if(context.contains(SHOW_IN_UTC_0_ZONE)) {
            //formatted raw
            dateTime = DateTime.valueOf(date,TimeOfDay.valueOf(getHours(),getMinutes(),getSeconds()));
        }
        else {
            dateTime = context.getTimeZone().toLocalDateTime(UTC.valueOf(date,TimeOfDay.valueOf(getHours(),getMinutes(),getSeconds())));
        }

        //assemble
        CharBuffer sb = new CharBuffer();

        sb.append(dateTime.getDate().format(context));
        sb.append(' ');
        sb.append(dateTime.getTimeOfDay().format(context));
        sb.append(".");
        // The nanos are left-padded with zeros to nine digits so the fraction keeps its place
        // value; for example 5,000,000 ns is written as .005000000.
        sb.append(FormatUtil.fillLeadingZero(String.valueOf(getNanos()), 9));

        return Text.valueOf(sb);
    }

    @Override
    TimeNano periodBetween(final UTC_Nano otherPoint) {
        // The result is otherPoint minus this, so it is positive when otherPoint is later. Spans
        // too large for a long count of nanoseconds (about 292 years) make ChronoUnit.between
        // throw ArithmeticException.
        ZonedDateTime zdt1 = ZonedDateTime.of(this.getYear(), this.getMonth(), this.getDay(),this.getHours(),this.getMinutes(),this.getSeconds(),this.getNanos(),ZoneOffset.UTC);
        ZonedDateTime zdt2 = ZonedDateTime.of(otherPoint.getYear(), otherPoint.getMonth(), otherPoint.getDay(),otherPoint.getHours(),otherPoint.getMinutes(),otherPoint.getSeconds(),otherPoint.getNanos(),ZoneOffset.UTC);

        return TimeNano.valueOf(ChronoUnit.NANOS.between(zdt1,zdt2));
    }

    @Override
    UTC_Nano plus(final @NotNull TimeNano time) {
        // The time is added as nanoseconds on a UTC ZonedDateTime, so carries into seconds, days,
        // months and years are done by java.time.
        final ZonedDateTime calculated = ZonedDateTime.of(this.getYear(), this.getMonth(), this.getDay(),this.getHours(),this.getMinutes(),this.getSeconds(),this.getNanos(),ZoneOffset.UTC).plusNanos(time.getTimeNanoAsLong());
        final Date date;

        try {
            date = Date.tryValueOf(calculated.getYear(),calculated.getMonthValue(),calculated.getDayOfMonth());
        }
        catch(final InvalidDataException e) {
            // When Date.tryValueOf rejects the resulting calendar date, the InvalidDataException
            // is rethrown as an unchecked IllegalArgumentException.
            throw new IllegalArgumentException("The addition of the given amount of time("+time+") to this UTC_Nano("+this+")results in an invalid UTC_Nano");
        }

        return valueOf(date, TimeOfDayNano.valueOf(calculated.getHour(),calculated.getMinute(),calculated.getSecond(),calculated.getNano()));
    }

    @Override
    protected TimeNano getPeriodNILInstance() {
        return TimeNano.NIL;
    }



    /**
     * A pair is valid only when neither part is NIL.
     */
    private static boolean isValid(final Date date, final TimeOfDayNano timeOfDay) {
        return !(date.isNIL() || timeOfDay.isNIL());
    }

    private static UTC_Nano create(final Date date, final TimeOfDayNano timeOfDay) {
        // Identity comparison is used, so only the exact constant instances map to FIRST or LAST.
        // Equal but distinct instances produce a new object, which still compares equal to the
        // constant.
        if(date == Date.FIRST && timeOfDay == TimeOfDayNano.FIRST) {
            return FIRST;
        }
        else if(date == Date.LAST && timeOfDay == TimeOfDayNano.LAST) {
            return LAST;
        }
        else {
            return new UTC_Nano(date,timeOfDay);
        }
    }

    /**
     * Data type of {@link UTC_Nano}.<br>
     * Encodes as date and time of day separated by 'T', parses a date with an optional time of day
     * and converts from other time points and time intervals.
     */
    public static final class Type extends AbstractPoint.PointType<UTC_Nano> implements JDBCCapableDataType<UTC_Nano> {

        private Type() {
            super(115,UTC_Nano.NIL,ParameterCategory.TIME);
        }

        @Override
        public Symbol getSymbol() {
            return Symbol.DATE_AND_TIME_16;
        }

        @Override
        public UIName getUIName() {
            return UIName.DE("Zeitpunkt (UTC ns)");
        }

        @Override
        public JDBCType createJDBCType(DataConstraint<UTC_Nano> constraint, JDBCTypeFactory jdbcTypeFactory) throws InvalidDataException {
            // The constraint is not consulted; every UTC_Nano column maps to the factory's
            // date-time type.
            return jdbcTypeFactory.newDateTime();
        }

		@Override
		protected String encodeNotNIL(UTC_Nano input) {
			// The value is encoded as the date encoding, then "T", then the time-of-day encoding,
			// which is the form decodeNotNIL splits apart.
			return input.getDate().encode()+"T"+input.getTimeOfDayNano().encode();
		}

		@Override
		protected UTC_Nano decodeNotNIL(String inputEncoded) throws DecodingException, InvalidDataException {
            // The input must split at 'T' into exactly two non-empty parts; "2020-01-01T" or a
            // string containing a second 'T' is rejected.
            final String[] parts = REG_EX_SERVICE.split(inputEncoded, 'T');

            if(parts.length != 2 || parts[0].length() <= 0 || parts[1].length() <= 0) {
                throw DecodingException.notDecodable(inputEncoded);
            }

            // Decoding applies no zone shift, unlike parsing. The create called here is Type's, so
            // a half-NIL result throws InvalidDataException.
            return create(Date.TYPE.decode(parts[0]),TimeOfDayNano.TYPE.decode(parts[1]));
		}

        @Override
        protected UTC_Nano parseNotNIL(final @NotNull CharSequence input, final @NotNull DataFormatContext context) throws InvalidDataException {
            // The trimmed input is split at each 'T' or single whitespace character. "d  t" with
            // two spaces yields three parts, including an empty one, and so reaches notParsable.
            final List<Text> parts = Arrays.stream(input.toString().trim().split("[T\\s]")).map(Text::valueOf).collect(Collectors.toList());

            if(parts.size() == 1) {
                // A date-only input is read as midnight in the same zone that formatNotNIL would
                // write, then moved to UTC by inZoneOf.
                return inZoneOf(context,create(Date.TYPE.parse(parts.get(0),context),TimeOfDayNano.ZERO));
            }
            else if(parts.size() == 2) {
                return inZoneOf(context,create(Date.TYPE.parse(parts.get(0),context),TimeOfDayNano.TYPE.parse(parts.get(1), context)));
            }

            throw InvalidDataException.notParsable(input);
        }

        /**
         * The parsed text is in the zone that formatNotNIL writes: UTC with SHOW_IN_UTC_0_ZONE,
         * else the context's time zone. The nanoseconds stay as they are.
         */
        private UTC_Nano inZoneOf(final @NotNull DataFormatContext context, final @NotNull UTC_Nano local) throws InvalidDataException {
            if(context.contains(SHOW_IN_UTC_0_ZONE)) {
                return local;
            }
            // Only seconds resolution passes through the zone conversion; the nanos are taken back
            // from local on the next line. A NIL UTC result maps to NIL.
            final UTC utc = context.getTimeZone().toUTC(DateTime.valueOf(local.getDate(),TimeOfDay.valueOf(local.getHours(),local.getMinutes(),local.getSeconds())));
            return utc.isNIL() ? NIL : create(utc.getDate(),TimeOfDayNano.valueOf(utc.getHours(),utc.getMinutes(),utc.getSeconds(),local.getNanos()));
        }

        @Override
        protected UTC_Nano convertNotNIL(final @NotNull Data dataObject) throws InvalidDataException {
            // For intervals, convertInterval picks the start point.
            if(dataObject instanceof AbstractInterval) {
                return convertInterval(dataObject);
            }

            UTC_Nano bound;

            if(dataObject instanceof UTC) {
                // boundOf(...) is tried first; a NIL result means the value is neither a first nor
                // a last point, so a conversion from the components is done instead.
                bound = boundOf((UTC)dataObject);

                if(!bound.isNIL()) {
                    return bound;
                }

                // The date is kept, and the time of day is widened through TimeOfDayNano.TYPE.
                return UTC_Nano.valueOf(((UTC)dataObject).getDate(),TimeOfDayNano.TYPE.convertNotNIL(((UTC)dataObject).getTimeOfDay()));
            }
            else if(dataObject instanceof UTC_MS) {
                bound = boundOf((UTC_MS)dataObject);

                if(!bound.isNIL()) {
                    return bound;
                }

                return UTC_Nano.valueOf(((UTC_MS)dataObject).getDate(),TimeOfDayNano.TYPE.convertNotNIL(((UTC_MS)dataObject).getTimeOfDayMS()));
            }
            else if(dataObject instanceof DateTime) {
                bound = boundOf((DateTime)dataObject);

                if(!bound.isNIL()) {
                    return bound;
                }

                // The DateTime's local components are taken as UTC with no zone shift.
                return UTC_Nano.valueOf(((DateTime)dataObject).getDate(),TimeOfDayNano.TYPE.convert(((DateTime)dataObject).getTimeOfDay()));
            }
            else if(dataObject instanceof Date) {
                bound = boundOf((Date)dataObject);

                if(!bound.isNIL()) {
                    return bound;
                }

                // A plain date becomes midnight UTC of that day.
                return UTC_Nano.valueOf((Date)dataObject,TimeOfDayNano.ZERO);
            }
            else if(dataObject instanceof TimeData) {
                // A value that is only a time of day is placed on Date.FIRST. Because the
                // instanceof checks run in order and the first match wins, this branch is reached
                // only by values that failed all the earlier ones.
                return create(Date.FIRST,TimeOfDayNano.TYPE.convert(dataObject));
            }
            else if(dataObject instanceof Month) {
                bound = boundOf((Month)dataObject);

                if(!bound.isNIL()) {
                    return bound;
                }

                // A month becomes midnight of the date that Date.TYPE converts it to.
                return create(Date.TYPE.convertNotNIL(dataObject),TimeOfDayNano.ZERO);
            }

            throw InvalidDataException.notConvertable(dataObject);
        }

        private UTC_Nano convertInterval(final Data dataObject) throws InvalidDataException {
            if(dataObject instanceof DateInterval) {
                // A date interval maps to midnight of its start date.
                return UTC_Nano.valueOf(((DateInterval)dataObject).getStart(),TimeOfDayNano.ZERO);
            }
            else if(dataObject instanceof MonthInterval) {
                return UTC_Nano.valueOf(Date.TYPE.convertNotNIL(((MonthInterval)dataObject).getStart()),TimeOfDayNano.ZERO);
            }
            else if(dataObject instanceof UTC_Interval) {
                // A UTC interval recurses into convertNotNIL with its start, so that start gets
                // the same bound and component handling as a single point.
                return convertNotNIL(((UTC_Interval)dataObject).getStart());
            }

            throw InvalidDataException.notConvertable(dataObject);
        }

        /**
         * Expects arguments to be valid. If not throws an {@link InvalidDataException}
         */
        UTC_Nano create(final @NotNull Date date, final @NotNull TimeOfDayNano timeOfDay) throws InvalidDataException {
            // Inside Type, unqualified create calls resolve to this method rather than the outer
            // static create. As a result, decoding, parsing and conversion report a half-NIL pair
            // as InvalidDataException instead of getting an unchecked object.
            return UTC_Nano.tryValueOf(date,timeOfDay);
        }

        /**
         * Expects the argument to be valid. If not throws an {@link InvalidDataException}
         */
        UTC_Nano create(final @NotNull Date date) throws InvalidDataException {
            // The single-argument form places the date at midnight, TimeOfDayNano.ZERO, and
            // applies the same NIL checks as tryValueOf.
            return UTC_Nano.tryValueOf(date,TimeOfDayNano.ZERO);
        }
    }
}
