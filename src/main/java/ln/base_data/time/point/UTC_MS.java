/*
 * Represents one UTC instant to the millisecond as an immutable pair of a Date and a TimeOfDayMS,
 * or NIL when both are NIL. Every factory goes through isValid and createChecked, which reject a
 * half-NIL pair and hand back the shared FIRST or LAST constant when the bound components are
 * passed. Epoch and clock values are read through ZonedDateTime in UTC and split into fields, and
 * arithmetic rebuilds a ZonedDateTime from those fields. The nested Type encodes as date, "T",
 * time, parses text in the format context's zone, and converts other time data with boundOf tried
 * first.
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
import ln.base_data.time.period.TimeMS;
import ln.base_encode.DecodingException;
import ln.base_locale.BaseLocaleManager;
import ln.base_util.FormatUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * UTC (coordinated universal time) Timestamp in millisecond accuracy.
 */
public final class UTC_MS extends AbstractPoint<UTC_MS,TimeMS>
		implements TimeStampData<UTC_MS> {

	private static final long serialVersionUID = 4367364633138117980L;

	/**
	 * The inclusive start of time.
	 */
	public static final UTC_MS FIRST = new UTC_MS(Date.FIRST, TimeOfDayMS.FIRST);
	
	/**
	 * The exclusive end of time.
	 */
	public static final UTC_MS LAST = new UTC_MS(Date.LAST, TimeOfDayMS.LAST);
	
	/**
	 * The representation of any time.
	 */
	public static final UTC_MS NIL = new UTC_MS();

	/**
	 * Both parts NIL gives NIL. Exactly one NIL part fails the assertion when assertions are on.
	 * With assertions off it silently returns NIL; tryValueOf throws instead.
	 */
	public static UTC_MS valueOf(@NotNull Date date,@NotNull TimeOfDayMS timeOfDay) {
		if (date.isNIL() && timeOfDay.isNIL()) return NIL;
		// assert validity
		boolean valid = isValid(date, timeOfDay);
		assert valid : "Invalid UTC_MS arguments: Date("+date+") or TimeOfDayMS("+timeOfDay+") is NIL!";
		// retrieve instance
		return valid ? UTC_MS.createChecked(date, timeOfDay) : NIL;
	}
	
	/**
	 * Builds each component first and then applies the date/time overload. A NIL component
	 * therefore ends in that overload's assertion or NIL result.
	 */
	public static UTC_MS valueOf(int year, int month, int day, int hours, int minutes, int seconds, int timeMS) {
		return valueOf(
				Date.valueOf(year, month, day),
				TimeOfDayMS.valueOf(hours, minutes, seconds, timeMS));
	}
	
	/**
	 * Epoch milliseconds
	 */
	public static UTC_MS valueOf(long epochMS) {
		// Dividing the nanosecond field by 1_000_000 truncates to whole milliseconds within
		// 0..999. For example, epochMS 1500 gives 1970-01-01 00:00:01,500, and toEpochMillis maps
		// it back to 1500.
		ZonedDateTime zonedDateTime = Instant.ofEpochMilli(epochMS).atZone(ZoneOffset.UTC);
		return valueOf(
				Date.valueOf(
						zonedDateTime.getYear(),
						zonedDateTime.getMonthValue(),
						zonedDateTime.getDayOfMonth()),
				TimeOfDayMS.valueOf(
						zonedDateTime.getHour(),
						zonedDateTime.getMinute(),
						zonedDateTime.getSecond(),
						zonedDateTime.getNano() / 1_000_000));
	}
	
	public static UTC_MS tryValueOf(@NotNull Date date,@NotNull TimeOfDayMS timeOfDay) throws InvalidDataException {
		if (date.isNIL() && timeOfDay.isNIL()) return NIL;
		if (!isValid(date,timeOfDay)) throw InvalidDataException.illegalArguments(
				"Invalid UTC_MS arguments: Date("+date+") or TimeOfDayMS("+timeOfDay+") is NIL!");
		return UTC_MS.createChecked(date,timeOfDay);
	}
	
	/**
	 * The component tryValueOf calls run first, so an out-of-range field is reported by them
	 * before the NIL check in the date/time overload.
	 */
	public static UTC_MS tryValueOf(int year, int month, int day, int hours, int minutes, int seconds, int timeMS) throws InvalidDataException {
		return tryValueOf(
				Date.tryValueOf(year, month, day),
				TimeOfDayMS.tryValueOf(hours, minutes, seconds, timeMS));
	}
	
	/**
	 * An absent JSON property arrives as null and maps to NIL. When both properties are present,
	 * valueOf is used, so a NIL component takes its assertion path.
	 */
	@JsonCreator
	private static UTC_MS fromJson(
			@JsonProperty("date") @Nullable Date date,
			@JsonProperty("timeOfDayMS") @Nullable TimeOfDayMS timeOfDay) {
		return (date == null || timeOfDay == null)
				? NIL
				: valueOf(date,timeOfDay);
	}

	/**
	 * Return a representation of the current UTC time at system clock.
	 */
	public static UTC_MS now() {
		// The clock is read once into one ZonedDateTime, so the date and time fields come from the
		// same moment. Sub-millisecond digits are truncated.
		ZonedDateTime zonedDateTime = ZonedDateTime.now(ZoneOffset.UTC);
		return valueOf(
				Date.valueOf(
						zonedDateTime.getYear(),
						zonedDateTime.getMonthValue(),
						zonedDateTime.getDayOfMonth()),
				TimeOfDayMS.valueOf(
						zonedDateTime.getHour(),
						zonedDateTime.getMinute(),
						zonedDateTime.getSecond(),
						zonedDateTime.getNano() / 1_000_000));
	}

	/**
	 * date (may be NIL).
	 */
	@JsonProperty("date")
	private final Date date;
	
	/**
	 * time of the day (may be NIL).
	 */
	@JsonProperty("timeOfDayMS")
	private final TimeOfDayMS timeOfDay;

	/**
	 * Used only for NIL. The NIL components keep the field getters non-null.
	 */
	private UTC_MS() {
		super(NIL_INSTANCE);
		this.date = Date.NIL;
		this.timeOfDay = TimeOfDayMS.NIL;
	}
	
	/**
	 * Performs no checks. Callers reach it only through createChecked or the FIRST/LAST
	 * initializers.
	 */
	private UTC_MS(Date date, TimeOfDayMS timeOfDay) {
		this.date = date;
		this.timeOfDay = timeOfDay;
	}

	public Date getDate() {
		return date;
	}

	public TimeOfDayMS getTimeOfDayMS() {
		return timeOfDay;
	}
	
	@Override
	public TextOrientation getTextOrientation() {
		return TextOrientation.CENTER;
	}
	
	@Override
	protected int hashCodeNotNIL() {
		// Uses both fields, matching equalsNotNIL, so equal values hash alike.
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

	@Override
	public int getMS() {
		return timeOfDay.getMS();
	}
	
	@Override
	public DataType<UTC_MS> getDataType() {
		return TYPE;
	}
	
	/**
	 * Convert UTC to local time.
	 * @see DataFormatContext#getTimeZone()
	 * @see TimeZone#toLocalDateTime(UTC)
	 */
	public DateTime toLocalDateTime() {
		// The conversion takes the intermediate UTC value and applies the time zone of the current
		// data format context.
		if (isNIL()) return DateTime.NIL;
		else return BaseLocaleManager.getDataFormatContext().getTimeZone().toLocalDateTime(UTC.TYPE.convert(this));
	}
	
	/**
	 * Rebuilds the instant in the UTC offset, with the milliseconds scaled to nanoseconds. For
	 * example, 1970-01-01 00:00:01,250 gives 1250.
	 */
	public long toEpochMillis() {
		return ZonedDateTime.of(
				getYear(), getMonth(), getDay(),
				getHours(), getMinutes(), getSeconds(), getMS() * 1_000_000, ZoneOffset.UTC)
				.toInstant().toEpochMilli();
	}
	
	@Override
	@JsonIgnore
	UTC_MS first() {
		return FIRST;
	}
	
	@Override
	@JsonIgnore
	UTC_MS last() {
		return LAST;
	}
	
	@Override
	protected TimeMS getPeriodNILInstance() {
		return TimeMS.NIL;
	}
	
	@Override
	protected boolean equalsNotNIL(UTC_MS other) {
		if (!date.equals(other.date)) return false;
		if (!timeOfDay.equals(other.timeOfDay)) return false;
		return true;
	}
	
	/**
	 * Orders by date first and uses the time of day only to break ties.
	 */
	@Override
	protected int compareNaturalToNotNIL(UTC_MS other) {
		int cmp = date.compareTo(other.date);
		return (cmp != 0) ? cmp : timeOfDay.compareTo(other.timeOfDay);
	}
	
	/**
	 * The zone conversion sees only hours, minutes and seconds. The milliseconds are appended
	 * unchanged after a comma, padded to three digits, so 7 ms prints as ",007".
	 */
	@Override
	protected Text formatNotNIL(DataFormatContext formatContext) {
		DateTime dateTime;
		if (formatContext.contains(SHOW_IN_UTC_0_ZONE)) {
			dateTime = DateTime.valueOf(date, TimeOfDay.valueOf(getHours(), getMinutes(), getSeconds()));
		}else {
			dateTime = formatContext.getTimeZone().toLocalDateTime(UTC.valueOf(date, TimeOfDay.valueOf(getHours(), getMinutes(), getSeconds())));
		}
		CharBuffer cb = new CharBuffer();
		cb.append(dateTime.getDate().format(formatContext));
		cb.append(' ');
		cb.append(dateTime.getTimeOfDay().format(formatContext));
		cb.append(",");
		// append milliseconds
		cb.append(FormatUtil.fillLeadingZero(String.valueOf(getMS()), 3));
		return Text.valueOf(cb);
	}
	
	public static final Type TYPE = new Type();
	
	/**
	 * When this hint is in the context, both formatting and parsing treat the text as UTC instead
	 * of using the context's time zone.
	 */
	public static final CascadingDataFormatContext.FormatHint SHOW_IN_UTC_0_ZONE = new CascadingDataFormatContext.FormatHint("SHOW_IN_UTC_0_ZONE");
	
	public static final class Type extends AbstractPoint.PointType<UTC_MS>
			implements JDBCCapableDataType<UTC_MS> {
		private Type() {
			super(107, NIL, ParameterCategory.TIME);
		}
		@Override
		public Symbol getSymbol() {
			return Symbol.DATE_AND_TIME_16;
		}
		@Override
		public UIName getUIName() {
			return UIName.DE("Zeitpunkt (UTC ms)");
		}
		@Override
		public JDBCType createJDBCType(DataConstraint<UTC_MS> dataConstraint, JDBCTypeFactory factory)
				throws InvalidDataException {
			// The constraint is not consulted; every UTC_MS maps to the factory's date-time column
			// type.
			return factory.newDateTime();
		}
		@Override
		protected String encodeNotNIL(UTC_MS x) {
			// The output has the form date encoding, then "T", then time encoding. decodeNotNIL
			// reverses this by splitting on 'T'.
			return x.getDate().encode() + "T" + x.getTimeOfDayMS().encode();
		}
		@Override
		protected UTC_MS decodeNotNIL(String s)
				throws DecodingException, InvalidDataException {
			// Exactly two non-empty pieces are accepted; anything else is not decodable. combine
			// then throws InvalidDataException if either decoded piece is NIL.
			String[] split = REG_EX_SERVICE.split(s, 'T');
			if ( ((split.length == 2) && (split[0].length() > 0)) && (split[1].length() > 0)) {
				Date date = Date.TYPE.decode(split[0]);
				TimeOfDayMS timeOfDay = TimeOfDayMS.TYPE.decode(split[1]);
				return combine(date,timeOfDay);
			}
			throw DecodingException.notDecodable(s);
		}
		@Override
		protected UTC_MS parseNotNIL(CharSequence s,
				DataFormatContext formatContext)
				throws InvalidDataException {
			// Splits the trimmed text at each 'T' or single whitespace character. One part means a
			// date at midnight, and two parts mean a date and a time. A double space yields an
			// empty middle part, giving three parts, which is not parsable.
			List<Text> parts = Arrays.stream(s.toString().trim().split("[T\\s]"))
					.map(Text::valueOf).collect(Collectors.toList());
			if (parts.size() == 1) {
				return inZoneOf(formatContext, combine(
						Date.TYPE.parse(parts.get(0), formatContext),
						TimeOfDayMS.ZERO));
			} else if (parts.size() == 2) {
				return inZoneOf(formatContext, combine(
						Date.TYPE.parse(parts.get(0), formatContext),
						TimeOfDayMS.TYPE.parse(parts.get(1), formatContext)));
			}
			throw InvalidDataException.notParsable(s);
		}
		/**
		 * The parsed text is in the zone that formatNotNIL writes: UTC with SHOW_IN_UTC_0_ZONE,
		 * else the context's time zone. The milliseconds stay as they are.
		 */
		private UTC_MS inZoneOf(DataFormatContext formatContext, UTC_MS local) throws InvalidDataException {
			if (formatContext.contains(SHOW_IN_UTC_0_ZONE)) return local;
			// The time is reduced to seconds for the time-zone conversion.
			UTC utc = formatContext.getTimeZone().toUTC(DateTime.valueOf(local.getDate(), TimeOfDay.valueOf(local.getHours(), local.getMinutes(), local.getSeconds())));
			// A NIL result from toUTC becomes NIL rather than an exception.
			return utc.isNIL() ? NIL : combine(utc.getDate(), TimeOfDayMS.valueOf(utc.getHours(), utc.getMinutes(), utc.getSeconds(), local.getMS()));
		}
		@Override
		protected UTC_MS convertNotNIL(Data d)
				throws InvalidDataException {
			// An interval converts to the point where it starts.
			if (d instanceof AbstractInterval) return fromInterval(d);
			else if (d instanceof UTC) {
				// boundOf is tried first; a non-NIL result (a first or last point) wins,
				// otherwise the date and time fields are converted directly.
				UTC_MS bound = boundOf((UTC) d);
				if (!bound.isNIL()) return bound;
				UTC utc = (UTC) d;
				// The date is kept as is, and only the time of day is converted to millisecond
				// form.
				return UTC_MS.valueOf(utc.getDate(), TimeOfDayMS.TYPE.convertNotNIL(utc.getTimeOfDay()));
			}
			else if (d instanceof UTC_Nano) {
				UTC_MS bound = boundOf((UTC_Nano) d);
				if (!bound.isNIL()) return bound;
				UTC_Nano utc_Nano = (UTC_Nano) d;
				Date date = utc_Nano.getDate();
				TimeOfDayMS timeOfDay = TimeOfDayMS.TYPE.convertNotNIL(utc_Nano.getTimeOfDayNano());
				// When the converted time is ZERO but the dropped sub-millisecond remainder is at
				// least 500_000 ns, the result is treated as wrapping past midnight and moves to
				// the next date.
				if ( (timeOfDay == TimeOfDayMS.ZERO) && ((utc_Nano.getTimeOfDayNano().getNanos() % 1_000_000) >= 500_000)) {
					date = date.next();
				}
				return UTC_MS.valueOf(date, timeOfDay);
			}
			else if (d instanceof DateTime) {
				UTC_MS bound = boundOf((DateTime) d);
				if (!bound.isNIL()) return bound;
				DateTime dateTime = (DateTime) d;
				return UTC_MS.valueOf(dateTime.getDate(), TimeOfDayMS.TYPE.convert(dateTime.getTimeOfDay()));
			}
			else if (d instanceof Date) {
				UTC_MS bound = boundOf((Date) d);
				if (!bound.isNIL()) return bound;
				// A plain date becomes its midnight.
				return UTC_MS.valueOf((Date) d, TimeOfDayMS.ZERO);
			}
			else if (d instanceof TimeOfDayMS) return UTC_MS.valueOf(Date.FIRST, (TimeOfDayMS) d);
			else if (d instanceof TimeData) return UTC_MS.tryValueOf(Date.FIRST, TimeOfDayMS.TYPE.convert(d));
			else if (d instanceof Month) {
				UTC_MS bound = boundOf((Month) d);
				if (!bound.isNIL()) return bound;
				// The month is converted to a Date and placed at midnight.
				return UTC_MS.tryValueOf(Date.TYPE.convertNotNIL(d), TimeOfDayMS.ZERO);
			}
			else throw InvalidDataException.notConvertable(d);
		}
		private UTC_MS fromInterval(Data data) throws InvalidDataException {
			if (data instanceof DateInterval)
				return UTC_MS.valueOf(((DateInterval) data).getStart(), TimeOfDayMS.ZERO);
			if (data instanceof MonthInterval)
				return UTC_MS.valueOf(Date.TYPE.convertNotNIL(((MonthInterval) data).getStart()), TimeOfDayMS.ZERO);
			// The start is converted again through convertNotNIL, so its own type decides the
			// case. Interval types not listed here throw.
			if (data instanceof UTC_Interval) return convertNotNIL(((UTC_Interval) data).getStart());
			throw InvalidDataException.notConvertable(data);
		}
		/**
		 * Shared by decoding and parsing. It throws when either part is NIL, never returning NIL
		 * for a half-NIL pair.
		 */
		UTC_MS combine(Date date, TimeOfDayMS timeOfDayMS) throws InvalidDataException {
			return UTC_MS.tryValueOf(date, timeOfDayMS);
		}
		/**
		 * Midnight of the date; a NIL date throws.
		 */
		UTC_MS ofDate(Date date) throws InvalidDataException {
			return UTC_MS.tryValueOf(date, TimeOfDayMS.ZERO);
		}
	}
	
	@Override
	TimeMS periodBetween(UTC_MS u) {
		// The result is positive when u is later. For example, 00:00:00,000 to 00:00:01,250 gives
		// TimeMS 1250.
		ZonedDateTime zdt = ZonedDateTime.of(getYear(), getMonth(), getDay(),
				getHours(), getMinutes(), getSeconds(), getMS() * 1_000_000, ZoneOffset.UTC);
		ZonedDateTime zdtO = ZonedDateTime.of(u.getYear(), u.getMonth(), u.getDay(),
				u.getHours(), u.getMinutes(), u.getSeconds(), u.getMS() * 1_000_000, ZoneOffset.UTC);
		return TimeMS.valueOf(ChronoUnit.MILLIS.between(zdt,zdtO));
	}
	
	@Override
	UTC_MS plus(TimeMS d) {
		// Milliseconds are added as nanoseconds, and negative amounts move backwards. For example,
		// 23:59:59,900 plus 200 gives 00:00:00,100 on the next day.
		ZonedDateTime zdt = ZonedDateTime.of(getYear(), getMonth(), getDay(),
				getHours(), getMinutes(), getSeconds(), getMS() * 1_000_000, ZoneOffset.UTC)
					.plusNanos(d.getTimeMSAsLong() * 1_000_000);
		Date date;
		// A result date that Date rejects turns into an unchecked IllegalArgumentException, since
		// plus declares no checked exception.
		try {date = Date.tryValueOf(zdt.getYear(), zdt.getMonthValue(), zdt.getDayOfMonth());}
		catch (InvalidDataException e) {throw new IllegalArgumentException("The addition of the given amount of timeMS("+d+") to this UTC_MS("+this+")"
				+ "results in an invalid UTC_MS");}
		return UTC_MS.valueOf(date,
				TimeOfDayMS.valueOf(zdt.getHour(), zdt.getMinute(), zdt.getSecond(), zdt.getNano() / 1_000_000));
	}

	/**
	 * Valid only when neither component is NIL.
	 */
	private static boolean isValid(Date date,TimeOfDayMS timeOfDay) {
		if (date.isNIL()) return false;
		if (timeOfDay.isNIL()) return false;
		return true;
	}
	
	/**
	 * The comparisons use identity. FIRST or LAST is returned only for the very bound instances;
	 * equal but distinct components create a new object.
	 */
	private static UTC_MS createChecked(Date date,TimeOfDayMS timeOfDay) {
		if ((date == Date.FIRST) && (timeOfDay == TimeOfDayMS.FIRST)) return FIRST;
		if ((date == Date.LAST) && (timeOfDay == TimeOfDayMS.LAST)) return LAST;
		return new UTC_MS(date,timeOfDay);
	}
}
