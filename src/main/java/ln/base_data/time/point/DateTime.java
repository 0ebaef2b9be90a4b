package ln.base_data.time.point;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalDateTime;
import java.time.ZoneId;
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
import ln.base_data.constraints.DataConstraint;
import ln.base_data.i18n.UIName;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.other.Symbol;
import ln.base_data.text.CharBuffer;
import ln.base_data.text.Text;
import ln.base_data.time.TimeData;
import ln.base_data.time.TimeStampData;
import ln.base_data.time.interval.AbstractInterval;
import ln.base_data.time.interval.DateInterval;
import ln.base_data.time.interval.MonthInterval;
import ln.base_data.time.period.AbstractPeriod;
import ln.base_data.time.period.Time;
import ln.base_encode.DecodingException;
import ln.base_locale.BaseLocaleManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Datum + Uhrzeit
 */
public final class DateTime
	extends AbstractPoint<DateTime, Time>
	implements TimeStampData<DateTime> {


	private static final long serialVersionUID = -2715721813779726211L;


	public static final DateTime FIRST = new DateTime(Date.FIRST, TimeOfDay.FIRST);
	public static final DateTime LAST = new DateTime(Date.LAST, TimeOfDay.LAST);
	public static final DateTime NIL = new DateTime();

	public static final Type TYPE = new Type();


	/**
	 * Both parts NIL gives NIL. Exactly one NIL part trips the assertion when assertions are
	 * enabled; otherwise the result is NIL.
	 */
	@NotNull
	public static DateTime valueOf(@NotNull Date date, @NotNull TimeOfDay timeOfDay) {
		// This check comes before the assertion so that a fully NIL pair is never reported as
		// invalid.
		if (date.isNIL() && timeOfDay.isNIL()) return NIL;
		assert isValidPair(date, timeOfDay) :
			"Invalid DateTime arguments: Date(" + date + ") or TimeOfDay(" + timeOfDay + ") is NIL!";

		return isValidPair(date, timeOfDay)
			? create(date, timeOfDay)
			: NIL;
	}


	@NotNull
	public static DateTime valueOf(int year, int month, int day, int hour, int minute, int second) {
		return valueOf(Date.valueOf(year, month, day), TimeOfDay.valueOf(hour, minute, second));
	}


	/**
	 * <p>Try to create a new DateTime.</p>
	 * <p>Same as {@link #valueOf(Date, TimeOfDay)} but will throw {@link InvalidDataException} if only one of the
	 *    parameters is <i>NIL</i>.</p>
	 * <p>Should only be used in cases where the validity of the parameters may be questionable.</p>
	 *
	 * @param date must not be null, but may be <i>NIL</i>
	 * @param timeOfDay must not be null, but may be <i>NIL</i>
	 *
	 * @return new DateTime instance, or {@link #NIL} if both {@code date} and {@code timeOfDay} are <i>NIL</i>
	 * @throws InvalidDataException if only one of {@code date} or {@code timeOfDay} is <i>NIL</i>
	 */
	@NotNull
	public static DateTime tryValueOf(@NotNull Date date, @NotNull TimeOfDay timeOfDay) throws InvalidDataException {
		if (date.isNIL() && timeOfDay.isNIL()) return NIL;
		if (!isValidPair(date, timeOfDay)) throw InvalidDataException.illegalArguments(
			"Invalid DateTime arguments: Date(" + date + ") or TimeOfDay(" + timeOfDay + ") is NIL!"
		);

		return create(date, timeOfDay);
	}


	/**
	 * <p>Try to create a new DateTime instance.</p>
	 * <p>Same as {@link #valueOf(int, int, int, int, int, int)} but will throw {@link InvalidDataException}
	 *    if the parameters are not valid.</p>
	 * <p>Should only be used in cases where the validity of the parameters may be questionable.</p>
	 *
	 * @return new DateTime instance
	 * @throws InvalidDataException if the date or time values are not valid
	 */
	@NotNull
	public static DateTime tryValueOf(int year, int month, int day, int hour, int minute, int second)
			throws InvalidDataException {
		return tryValueOf(Date.tryValueOf(year, month, day), TimeOfDay.tryValueOf(hour, minute, second));
	}


	/**
	 * Create a new DateTime instance using JSON parameters.
	 *
	 * @return {@code DateTime.valueOf(date, timeOfDay)}, if date and timeOfDay are not null;
	 *         otherwise {@link #NIL}
	 */
	@NotNull
	@JsonCreator
	private static DateTime fromProperties(
			@JsonProperty("date") @Nullable Date date,
			@JsonProperty("timeOfDay") @Nullable TimeOfDay timeOfDay) {
		return date != null && timeOfDay != null ? DateTime.valueOf(date, timeOfDay) : NIL;
	}


	/**
	 * Uses the system default zone and truncates to whole seconds.
	 */
	@NotNull
	public static DateTime now() {
		LocalDateTime now = LocalDateTime.now();
		return DateTime.valueOf(
			Date.valueOf(now.getYear(), now.getMonthValue(), now.getDayOfMonth()),
			TimeOfDay.valueOf(now.getHour(), now.getMinute(), now.getSecond())
		);
	}


	/**
	 * <p>Returns a new DateTime instance for the current minute.</p>
	 * <p>Same as {@link #now()}, but the seconds are 0.</p>
	 */
	@NotNull
	public static DateTime thisMinute() {
		LocalDateTime now = LocalDateTime.now();
		return DateTime.valueOf(
			Date.valueOf(now.getYear(), now.getMonthValue(), now.getDayOfMonth()),
			TimeOfDay.valueOf(now.getHour(), now.getMinute(), 0)
		);
	}


	/**
	 * Both fields are non-null for every instance; NIL holds the NIL parts.
	 */
	@JsonProperty("date")
	@NotNull private final Date date;
	@JsonProperty("timeOfDay")
	@NotNull private final TimeOfDay timeOfDay;


	/**
	 * Only used to build the NIL singleton.
	 */
	private DateTime() {
		super(NIL_INSTANCE);
		date = Date.NIL;
		timeOfDay = TimeOfDay.NIL;
	}


	private DateTime(@NotNull Date date, @NotNull TimeOfDay timeOfDay) {
		this.date = date;
		this.timeOfDay = timeOfDay;
	}


	@Override public int getYear() {return date.getYear();}
	@Override public int getMonth() {return date.getMonth();}
	@Override public int getDay() {return date.getDay();}
	@Override public int getHours() {return timeOfDay.getHours();}
	@Override public int getMinutes() {return timeOfDay.getMinutes();}
	@Override public int getSeconds() {return timeOfDay.getSeconds();}
	@Override public int getMS() {return timeOfDay.getMS();}


	@Override
	public DataType<DateTime> getDataType() {
		return TYPE;
	}


	@NotNull
	@Override
	public TextOrientation getTextOrientation() {
		return TextOrientation.CENTER;
	}


	/**
	 * Converts this instance into a UTC object, using the time zone of the current data format context.
	 */
	@NotNull
	public UTC toUTC() {
		// The zone comes from the current data format context, not the system default zone used by
		// plus and periodBetween.
		return isNIL() ? UTC.NIL : BaseLocaleManager.getDataFormatContext().getTimeZone().toUTC(this);
	}


	@NotNull
	public UTC_MS toUtcMS() {
		return UTC_MS.TYPE.convert(toUTC());
	}


	@NotNull
	public UTC_Nano toUtcNano() {
		return UTC_Nano.TYPE.convert(toUTC());
	}


	@NotNull
	public Date getDate() {
		return date;
	}


	@NotNull
	public TimeOfDay getTimeOfDay() {
		return timeOfDay;
	}


	@JsonIgnore
	@Override
	DateTime first() {return FIRST;}


	@JsonIgnore
	@Override
	DateTime last() {return LAST;}


	@Override
	protected Time getPeriodNILInstance() {
		return Time.NIL;
	}


	/**
	 * The arithmetic runs through ZonedDateTime in the system default zone, so adding seconds
	 * across a daylight-saving change shifts the wall-clock result by that offset. Milliseconds
	 * are dropped, so the result always has the whole seconds of the sum.
	 */
	@Override
	DateTime plus(Time time) {
		ZonedDateTime zonedDateTime = ZonedDateTime.of(
			getYear(), getMonth(), getDay(),
			getHours(), getMinutes(), getSeconds(),
			0, ZoneId.systemDefault()
		).plusSeconds(time.getTimeAsLong());

		Date newDate;

		try {
			newDate = Date.tryValueOf(
				zonedDateTime.getYear(),
				zonedDateTime.getMonthValue(),
				zonedDateTime.getDayOfMonth()
			);
		}
		catch (InvalidDataException ex) {
			// A sum that leaves the range Date accepts yields NIL rather than an exception.
			return NIL;
		}

		return valueOf(newDate, TimeOfDay.valueOf(
			zonedDateTime.getHour(), zonedDateTime.getMinute(), zonedDateTime.getSecond()
		));
	}


	/**
	 * Returns the signed number of whole seconds from this instance to the argument, measured in
	 * the system default zone. Milliseconds on either side are ignored. For example, 10:00:00 to
	 * 10:01:30 on the same day gives 90.
	 */
	@NotNull
	@Override Time periodBetween(DateTime dateTime) {
		ZonedDateTime thisDateTime = ZonedDateTime.of(
			getYear(), getMonth(), getDay(), getHours(), getMinutes(), getSeconds(), 0, ZoneId.systemDefault()
		);
		ZonedDateTime otherDateTime = ZonedDateTime.of(
			dateTime.getYear(), dateTime.getMonth(), dateTime.getDay(),
			dateTime.getHours(), dateTime.getMinutes(), dateTime.getSeconds(), 0,
			ZoneId.systemDefault()
		);
		long diff = ChronoUnit.SECONDS.between(thisDateTime, otherDateTime);
		return Time.valueOf(diff);
	}


	@Override
	protected int hashCodeNotNIL() {
		// Combines both parts so that equal pairs hash equally, consistent with equalsNotNIL.
		return date.hashCode() + 31 * timeOfDay.hashCode();
	}


	@Override
	protected boolean equalsNotNIL(DateTime value) {
		return date.equals(value.date) && timeOfDay.equals(value.timeOfDay);
	}


	@Override
	protected int compareNaturalToNotNIL(DateTime dateTime) {
		// Orders by date first; the time of day only breaks ties.
		int compare = date.compareTo(dateTime.date);
		return compare != 0 ? compare : timeOfDay.compareTo(dateTime.timeOfDay);
	}


	@NotNull
	@Override
	protected Text formatNotNIL(@NotNull DataFormatContext formatManager) {
		// Formats as the date, a single space, then the time, each using the same context.
		CharBuffer text = new CharBuffer();
		text.append(getDate().format(formatManager));
		text.append(' ');
		text.append(getTimeOfDay().format(formatManager));
		return Text.valueOf(text);
	}


	private static boolean isValidPair(@NotNull Date date, @NotNull TimeOfDay timeOfDay) {
		return !date.isNIL() && !timeOfDay.isNIL();
	}


	/**
	 * Pairs made of the FIRST or LAST parts always map to the shared FIRST or LAST constants, so
	 * those bounds stay single instances.
	 */
	private static DateTime create(@NotNull Date date, @NotNull TimeOfDay timeOfDay) {
		return date == Date.FIRST && timeOfDay == TimeOfDay.FIRST
			? FIRST
			: (date == Date.LAST && timeOfDay == TimeOfDay.LAST
				? LAST
				: new DateTime(date, timeOfDay));
	}




	/**
	 * <p><b>Type Scheme:</b></p>
	 * <p>DateTime:<br/>
	 *    &emsp;{@link Date}&nbsp;T&nbsp;{@link TimeOfDay}</p>
	 * <p><b>Field descriptions:</b></p>
	 * <p>{@code &lt;Date&gt;}:
	 *       see {@link Date}</p>
	 * <p>{@code &lt;TimeOfDay&gt;}:
	 *       see {@link TimeOfDay} </p>
	 */
	public static final class Type extends AbstractPoint.PointType<DateTime> implements JDBCCapableDataType<DateTime> {

		private Type() {
			// The number is this type's fixed identifier and NIL is its empty value.
			super(108, DateTime.NIL);
		}


		@Override
		public Symbol getSymbol() {
			return Symbol.DATE_AND_TIME_16;
		}


		@Override
		public UIName getUIName() {
			return UIName.DE("Datum + Uhrzeit");
		}


		@NotNull
		@Override
		protected String encodeNotNIL(@NotNull DateTime dateTime) {
			return dateTime.getDate().encode() + "T" + dateTime.getTimeOfDay().encode();
		}


		@Override
		protected DateTime decodeNotNIL(String encoded) throws DecodingException, InvalidDataException {
			// The encoded form is exactly "<date>T<time>". Any other part count, or an empty side,
			// cannot be decoded.
			String[] parts = REG_EX_SERVICE.split(encoded, 'T');
			if (parts.length != 2 || parts[0].length() <= 0 || parts[1].length() <= 0) {
				throw DecodingException.notDecodable(encoded);
			}

			// tryValueOf throws when exactly one decoded part is NIL instead of silently yielding
			// NIL.
			return DateTime.tryValueOf(Date.TYPE.decode(parts[0]), TimeOfDay.TYPE.decode(parts[1]));
		}


		/**
		 * <p>Parses a Date and a TimeOfDay separated by a 'T' or any blank. If no TimeOfDay is given,
		 *    {@link TimeOfDay#ZERO} will be used.</p>
		 *
		 * @throws InvalidDataException if the text does not consist of one or two parts, or a part is not parsable
		 */
		@Override
		protected DateTime parseNotNIL(CharSequence text, DataFormatContext formatContext)
				throws InvalidDataException {
			// Splits on a single 'T' or whitespace character, so "2020-01-02 10:00" gives two
			// parts. Two blanks in a row produce an empty middle part, the count becomes three,
			// and the text is rejected.
			List<Text> texts = Arrays.stream(text.toString().trim().split("[T\\s]"))
				.map(Text::valueOf)
				.collect(Collectors.toList());

			// A date alone is accepted and gets TimeOfDay.ZERO as its time.
			if (texts.size() == 1) {
				return DateTime.tryValueOf(Date.TYPE.parse(texts.get(0), formatContext), TimeOfDay.ZERO);
			}
			else if (texts.size() == 2) {
				return DateTime.tryValueOf(
					Date.TYPE.parse(texts.get(0), formatContext),
					TimeOfDay.TYPE.parse(texts.get(1), formatContext)
				);
			}

			throw InvalidDataException.notParsable(text);
		}


		@NotNull
		@Override
		protected DateTime convertNotNIL(@NotNull Data value) throws InvalidDataException {
			if (value instanceof AbstractPoint || value instanceof AbstractPeriod) return convertFromOther(value);
			if (value instanceof AbstractInterval) return convertFromInterval(value);

			throw InvalidDataException.notConvertable(value);
		}


		@NotNull
		private DateTime convertFromInterval(@NotNull Data value) throws InvalidDataException {
			if (value instanceof DateInterval) return DateTime.valueOf(((DateInterval)value).getStart(), TimeOfDay.ZERO);
			if (value instanceof MonthInterval) {
				return DateTime.valueOf(Date.TYPE.convertNotNIL(((MonthInterval)value).getStart()), TimeOfDay.ZERO);
			}

			throw InvalidDataException.notConvertable(value);
		}


		@NotNull
		private DateTime convertFromOther(@NotNull Data value) throws InvalidDataException {
			if (value instanceof UTC) {
				UTC utc = (UTC)value;
				DateTime bound = boundOf(utc);
				return bound.isNIL() ? DateTime.valueOf(utc.getDate(), utc.getTimeOfDay()) : bound;
			}
			// Millisecond and nanosecond timestamps are first reduced to UTC and then handled by
			// the UTC branch.
			if (value instanceof UTC_MS || value instanceof UTC_Nano) return convertFromOther(UTC.TYPE.convertNotNIL(value));
			if (value instanceof Date) {
				Date date = (Date)value;
				DateTime bound = boundOf(date);
				return bound.isNIL() ? DateTime.valueOf(date, TimeOfDay.ZERO) : bound;
			}
			if (value instanceof Month) {
				Month month = (Month)value;
				DateTime bound = boundOf(month);
				return bound.isNIL()
					? DateTime.tryValueOf(Date.TYPE.convertNotNIL(value), TimeOfDay.ZERO)
					: bound;
			}
			// Plain time data has no date of its own, so it is anchored to Date.FIRST.
			if (value instanceof TimeData) return DateTime.tryValueOf(Date.FIRST, TimeOfDay.TYPE.convert(value));

			throw InvalidDataException.notConvertable(value);
		}


		@Override
		public JDBCType createJDBCType(DataConstraint<DateTime> constraint, JDBCTypeFactory standard)
				throws InvalidDataException {
			return standard.newDateTime();
		}

	}


}
