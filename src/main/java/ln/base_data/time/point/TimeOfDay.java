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

/**
 * Represents a point in time within a 24-hour period, without regard
 * for time zones, daylight saving time, or calendar date.
 *
 * <p>This type measures only the time of day and always assumes there is
 * no Daylight Saving Time shift and a fixed 24 hour day length. A
 * time zone offset varies over the year in regions that observe
 * Daylight Saving Time. Sunrise ({@code 06:00} say) and sunset
 * ({@code 20:00} say) occur at varying UTC times during a year. A
 * time of day as local time will always mean {@code 06:00} or
 * {@code 20:00} respectively, no matter the time of year and corresponding
 * daylight saving offset.
 */
public final class TimeOfDay extends AbstractPoint<TimeOfDay, Time>
		implements TimeData<TimeOfDay> {

	/**
	 * The {@code serialVersionUID}.
	 */
	private static final long serialVersionUID = 6054951840199780545L;

	/**
	 * Instance cache.
	 */
	private static final WeakCache<TimeOfDay> CACHE = new WeakCache<TimeOfDay>();


	/**
	 * The zero time ({@code 00:00:00}).
	 */
	public static final TimeOfDay ZERO = CACHE.cache(new TimeOfDay(0, 0, 0));

	/**
	 * The first possible time.
	 * <br/>Same as {@link #ZERO}.
	 *
	 * @see #ZERO
	 */
	public static final TimeOfDay FIRST = ZERO;

	/**
	 * The last possible time ({@code 23:59:59}).
	 */
	public static final TimeOfDay LAST = CACHE.cache(new TimeOfDay(23, 59, 59));


	/**
	 * The "NO VALUE"/"NIL"/{@code null} equivalent instance.
	 */
	public static final TimeOfDay NIL = new TimeOfDay();


	/**
	 * Resolves a {@link TimeOfDay} object from given hours, minutes and seconds.
	 *
	 * @param hours the hours.
	 * Valid values: {@code 0 - 23}.
	 * @param minutes the minutes.
	 * Valid values: {@code 0 - 59}.
	 * @param seconds the seconds.
	 * Valid values: {@code 0 - 59}.
	 * @return the resolved {@link TimeOfDay}.
	 * Never {@code null}.
	 *
	 * @see #tryValueOf(int, int, int)
	 */
	public static TimeOfDay valueOf(int hours, int minutes, int seconds) {
		boolean valid = isValid(hours, minutes, seconds);
		assert valid : "Invalid TimeOfDay arguments: " +
				"hours(" + hours + "), " +
				"minutes(" + minutes + "), " +
				"seconds(" + seconds + ")";
		// When assertions are disabled, invalid arguments silently yield NIL rather than throwing.
		// Use tryValueOf when the input must be checked.
		return valid ? CACHE.cache(new TimeOfDay(hours, minutes, seconds)) : NIL;
	}

	/**
	 * Resolves a {@link TimeOfDay} object from given hours, minutes and seconds.
	 *
	 * @param hours the hours.
	 * Valid values: {@code 0 - 23}.
	 * @param minutes the minutes.
	 * Valid values: {@code 0 - 59}.
	 * @param seconds the seconds.
	 * Valid values: {@code 0 - 59}.
	 * @return the resolved {@link TimeOfDay}.
	 * Never {@code null}.
	 * @throws InvalidDataException if the specified arguments are invalid.
	 *
	 * @see #valueOf(int, int, int)
	 */
	public static TimeOfDay tryValueOf(int hours, int minutes, int seconds)
			throws InvalidDataException {
		if (!isValid(hours, minutes, seconds)) {
			throw InvalidDataException.illegalArguments("Invalid TimeOfDay arguments: " +
					"hours(" + hours + "), " +
					"minutes(" + minutes + "), " +
					"seconds(" + seconds + ")");
		}
		// Equal values are pooled through the weak cache, so repeated lookups can share one
		// instance. Equality still relies on equalsNotNIL, not identity.
		return CACHE.cache(new TimeOfDay(hours, minutes, seconds));
	}

	/**
	 * Returns the current {@link TimeOfDay}
	 * as measured by the system clock &amp; default time-zone.
	 *
	 * @return the current {@link TimeOfDay}.
	 * Never {@code null}.
	 */
	public static TimeOfDay now() {
		LocalTime time = LocalTime.now();
		return valueOf(time.getHour(), time.getMinute(), time.getSecond());
	}

	/**
	 * Creates a {@link TimeOfDay} object from JSON data.
	 *
	 * @param hours the hours. Valid values: {@code 0 - 23}.
	 * @param minutes the minutes. Valid values: {@code 0 - 59}.
	 * @param seconds the seconds. Valid values: {@code 0 - 59}.
	 * @return the created {@link TimeOfDay}.
	 * Never {@code null}.
	 * If any parameter is {@code null}, {@link #NIL} is returned.
	 */
	@JsonCreator
	private static TimeOfDay fromJson(
			@Nullable @JsonProperty("hours") Byte hours,
			@Nullable @JsonProperty("minutes") Byte minutes,
			@Nullable @JsonProperty("seconds") Byte seconds) {
		// If any single component is missing, the JSON value becomes NIL rather than a partial
		// time.
		return (hours == null || minutes == null || seconds == null) ? NIL
				: valueOf(hours, minutes, seconds);
	}


	/**
	 * The {@link DataType} implementation.
	 */
	public static final Type TYPE = new Type();


	/**
	 * The hours ({@code 0 - 23}).
	 */
	@JsonProperty("hours")
	private final byte hours;

	/**
	 * The minutes ({@code 0 - 59}).
	 */
	@JsonProperty("minutes")
	private final byte minutes;

	/**
	 * The seconds ({@code 0 - 59}).
	 */
	@JsonProperty("seconds")
	private final byte seconds;


	/**
	 * Creates a new "{@code NIL}" {@link TimeOfDay} object.
	 */
	private TimeOfDay() {
		// NIL carries 00:00:00 internally. It is told apart from ZERO only by the NIL marker
		// passed to the superclass, not by its fields.
		super(NIL_INSTANCE);
		this.hours = 0;
		this.minutes = 0;
		this.seconds = 0;
	}

	/**
	 * Creates a new {@link TimeOfDay} object.
	 *
	 * @param hours the hours.
	 * @param minutes the minutes.
	 * @param seconds the seconds.
	 */
	private TimeOfDay(int hours, int minutes, int seconds) {
		super();
		// The narrowing casts are lossless only because every caller passes checked values in the
		// 0..59 range.
		this.hours = (byte) hours;
		this.minutes = (byte) minutes;
		this.seconds = (byte) seconds;
	}


	@Override
	public DataType<TimeOfDay> getDataType() {
		return TYPE;
	}

	@JsonIgnore
	@Override
	public boolean isTimeOfDay() {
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

	/**
	 * Returns time of day as an integer.
	 *
	 * @return the time of day as an integer.
	 */
	@JsonIgnore
	public int getTimeOfDayAsInteger() {
		// Seconds since midnight, in the range 0..86399. For example 01:02:05 gives 3725.
		return (int) (hours * 3600L + minutes * 60L + seconds);
	}


	/**
	 * Returns the first possible {@link TimeOfDay}.
	 * <br/>Same as calling {@link #ZERO}.
	 *
	 * @see #ZERO
	 * @see #FIRST
	 *
	 * @return the first possible {@link TimeOfDay}, i.e. {@link TimeOfDay#FIRST}.
	 */
	@Override
	@JsonIgnore
	TimeOfDay first() {
		return FIRST;
	}

	/**
	 * Returns the last possible {@link TimeOfDay}.
	 * <br/>Same as calling {@link #LAST}.
	 *
	 * @see #LAST
	 *
	 * @return the last possible {@link TimeOfDay}, i.e. {@link TimeOfDay#LAST}.
	 */
	@Override
	@JsonIgnore
	TimeOfDay last() {
		return LAST;
	}

	@Override
	protected Time getPeriodNILInstance() {
		return Time.NIL;
	}


	@Override
	TimeOfDay plus(Time offset) {
		// The offset is taken in seconds and wraps at midnight, so adding a whole-day Time yields
		// the same time of day.
		return addSeconds(offset.getTimeAsLong());
	}

	@Override
	Time periodBetween(TimeOfDay to) {
		LocalTime fromTime = LocalTime.of(hours, minutes, seconds);
		LocalTime toTime = LocalTime.of(to.getHours(), to.getMinutes(), to.getSeconds());
		// The difference is signed: going from a later time to an earlier one gives a negative
		// period, not a wrap forward. For example 10:00 to 09:00 gives -3600 seconds.
		return Time.valueOf(ChronoUnit.SECONDS.between(fromTime, toTime));
	}


	// ln.base_data.AbstractPoint


	@Override
	protected Text formatNotNIL(DataFormatContext context) {
		return context.format(this);
	}

	@Override
	protected boolean equalsNotNIL(TimeOfDay other) {
		// Uses the non-short-circuit & operator. The result is the same as &&, because all
		// operands are plain comparisons.
		return hours == other.hours
				& minutes == other.minutes
				& seconds == other.seconds;
	}

	@Override
	protected int hashCodeNotNIL() {
		// With each component below 61, this hash is unique for every valid time. The largest
		// value is 23*3721 + 59*61 + 59 = 89241.
		int result = hours;
		result = 61 * result + minutes;
		result = 61 * result + seconds;
		return result;
	}

	/**
	 * Compares with another {@link TimeOfDay}.
	 *
	 * @param other the other {@link TimeOfDay} to compare with.
	 * Never {@code null}.
	 *
	 * @return the comparison result value.
	 */
	@Override
	protected int compareNaturalToNotNIL(TimeOfDay other) {
		// Compares hours first, then minutes, then seconds, which matches chronological order
		// within the day.
		int result = CompareUtil.compare(hours, other.hours);
		if (result != 0) {
			return result;
		}
		result = CompareUtil.compare(minutes, other.minutes);
		if (result != 0) {
			return result;
		}
		return CompareUtil.compare(seconds, other.seconds);
	}


	/**
	 * Adds the given seconds, wrapping around at the end of the day.
	 */
	private TimeOfDay addSeconds(long addSeconds) {
		// Normalises any long offset into 0..86399 before adding, so negative and multi-day
		// offsets wrap correctly. For example -1 gives ((-1 % 86400) + 86400) % 86400 = 86399,
		// which is one second before midnight.
		int add = (int) (((addSeconds % (3600 * 24)) + (3600 * 24)) % (3600 * 24));
		// A whole-day offset, including zero, leaves the time unchanged, so the same instance is
		// returned.
		if (add == 0) {
			return this;
		}
		// The sum is at most 86399 + 86399, so it fits in an int, and the final modulo wraps past
		// midnight. For example 23:59:59 plus 2 seconds gives 86401 % 86400 = 1, which is
		// 00:00:01.
		int resultSeconds = ((hours * 3600) + (minutes * 60) + seconds + add) % (3600 * 24);
		return fromSeconds(resultSeconds);
	}

	/**
	 * Expects 0..86399. For example 3725 splits into 1 hour (3725 / 3600), 2 minutes (125 / 60)
	 * and 5 seconds, giving 01:02:05.
	 */
	private static TimeOfDay fromSeconds(int timeOfDayAsInteger) {
		long s = timeOfDayAsInteger;
		long hours = s / 3600;
		long minutes = (s % 3600) / 60;
		int seconds = (int) (s % 60);
		return CACHE.cache(new TimeOfDay((int) hours, (int) minutes, seconds));
	}


	private static boolean isValid(int hours, int minutes, int seconds) {
		return (hours >= 0) & (hours <= 23) &
				(minutes >= 0) & (minutes <= 59) &
				(seconds >= 0) & (seconds <= 59);
	}


	/**
	 * Implements the {@link DataType} for {@link TimeOfDay}.
	 */
	public static final class Type extends AbstractPoint.PointType<TimeOfDay>
			implements JDBCCapableDataType<TimeOfDay> {

		/**
		 * Creates the new {@link Type} object.
		 */
		private Type() {
			super(103, NIL);
		}

		@Override
		public UIName getUIName() {
			return UIName.DE("Uhrzeit");
		}

		@Override
		public Symbol getSymbol() {
			return Symbol.DAILYTASKS_16;
		}

		@Override
		protected String encodeNotNIL(TimeOfDay value) {
			CharBuffer buffer = new CharBuffer();
			buffer.appendWithLeadingZero(value.getHours(), 2);
			buffer.append(':');
			buffer.appendWithLeadingZero(value.getMinutes(), 2);
			buffer.append(':');
			buffer.appendWithLeadingZero(value.getSeconds(), 2);
			return buffer.toString();
		}

		@Override
		protected TimeOfDay decodeNotNIL(String value) throws DecodingException,
				InvalidDataException {
			// Requires exactly HH:MM:SS with two digits in each part, which is the format produced
			// by encodeNotNIL. Range checks are left to tryValueOf.
			String[] split = REG_EX_SERVICE.split(value, ':');
			if ((split.length != 3) || (split[0].length() != 2)
					|| (split[1].length() != 2) || (split[2].length() != 2)) {
				throw DecodingException.notDecodable(value);
			}
			return tryValueOf(DecimalEncodings.decodeDecimalInt(split[0]),
					DecimalEncodings.decodeDecimalInt(split[1]), DecimalEncodings.decodeDecimalInt(split[2]));
		}

		@Override
		protected TimeOfDay parseNotNIL(CharSequence value,
				DataFormatContext context) throws InvalidDataException {
			TimeParserResult result = context.parseTime(value);
			return tryValueOf(result.getHours(), result.getMinutes(), result.getSeconds());
		}

		@Override
		protected TimeOfDay convertNotNIL(Data data) throws InvalidDataException {
			if (data instanceof TimeOfDayMS) {
				TimeOfDayMS timeMS = (TimeOfDayMS) data;
				TimeOfDay result = valueOf(timeMS.getHours(),
						timeMS.getMinutes(), timeMS.getSeconds());
				// Rounds half up to the nearest second. Because addSeconds wraps, 23:59:59.500
				// becomes 00:00:00.
				if (timeMS.getMS() >= 500) {
					return result.addSeconds(1);
				}
				return result;
			}

			if (data instanceof TimeOfDayNano) {
				TimeOfDayNano timeNano = (TimeOfDayNano) data;
				TimeOfDay result = valueOf(timeNano.getHours(),
						timeNano.getMinutes(), timeNano.getSeconds());
				// 500000000 nanoseconds is half a second, so this uses the same half-up rounding
				// as the millisecond branch.
				if (timeNano.getNanos() >= 500000000) {
					return result.addSeconds(1);
				}
				return result;
			}

			if (data instanceof DateTime) {
				DateTime dateTime = (DateTime) data;
				return dateTime.getTimeOfDay();
			}

			if (data instanceof UTC) {
				UTC timeTS = (UTC) data;
				return timeTS.getTimeOfDay();
			}

			if (data instanceof UTC_MS) {
				UTC_MS timeTS = (UTC_MS) data;
				// Delegates to the TimeOfDayMS branch so that the same rounding rule applies.
				return convertNotNIL(timeTS.getTimeOfDayMS());
			}

			if (data instanceof UTC_Nano) {
				UTC_Nano timeTS = (UTC_Nano) data;
				// Delegates to the TimeOfDayNano branch so that the same rounding rule applies.
				return convertNotNIL(timeTS.getTimeOfDayNano());
			}

			if (data instanceof Time) {
				Time time = (Time) data;
				// A Time period that lies outside a single day fails validation and throws, rather
				// than wrapping.
				return tryValueOf(time.getHours(),
						time.getMinutes(), time.getSeconds());
			}

			if (data instanceof TimeMS) {
				TimeMS timeMS = (TimeMS) data;
				// Validates before rounding, so a duration that rounds up to a whole day wraps to
				// 00:00:00 instead of failing.
				TimeOfDay result = tryValueOf(timeMS.getHours(),
						timeMS.getMinutes(), timeMS.getSeconds());
				if (timeMS.getMS() >= 500) {
					return result.addSeconds(1);
				}
				return result;
			}

			if (data instanceof TimeNano) {
				TimeNano timeNano = (TimeNano) data;
				TimeOfDay result = tryValueOf(timeNano.getHours(),
						timeNano.getMinutes(), timeNano.getSeconds());
				if (timeNano.getNanos() >= 500000000) {
					return result.addSeconds(1);
				}
				return result;
			}

			throw InvalidDataException.notConvertable(data);
		}

		@Override
		public JDBCType createJDBCType(DataConstraint<TimeOfDay> constraint,
				JDBCTypeFactory jdbcTypeFactory) throws InvalidDataException {
			return jdbcTypeFactory.newTime();
		}

	}

}
