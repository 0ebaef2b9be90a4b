/*
 * Immutable time-of-day value with nanosecond precision, held as hours, minutes, seconds and
 * nanos, plus a NIL value that stands for absence. Public creation goes through valueOf,
 * tryValueOf, the JSON creator or now; each checks the ranges and hands valid instances to
 * CACHE.cache, whose result is returned. Arithmetic and distances are computed by converting to
 * java.time.LocalTime and back. The nested Type encodes values as fixed-width "HH:MM:SS.nnnnnnnnn"
 * text, decodes and parses them, converts other time data into this type, and maps it to a JDBC
 * time column.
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

public final class TimeOfDayNano
		extends AbstractPoint<TimeOfDayNano, TimeNano>
		implements TimeData<TimeOfDayNano>
{
	
	private static final long serialVersionUID = 1148315751992487137L;



	// ==> C A C H E <==
	
	private static final WeakCache<TimeOfDayNano> CACHE = new WeakCache<>();
	
	/**
	 * Midnight, registered in CACHE at class load; FIRST refers to the same instance.
	 */
	public static final TimeOfDayNano ZERO =
			CACHE.cache (new TimeOfDayNano (0, 0, 0, 0));
	
	public static final TimeOfDayNano FIRST = ZERO;
	
	/**
	 * Largest valid value, with every field at its top bound; last() returns it.
	 */
	public static final TimeOfDayNano LAST =
			CACHE.cache (new TimeOfDayNano (23, 59, 59, 999999999));
	
	/**
	 * Not passed to CACHE; valueOf and create return it for invalid or incomplete input.
	 */
	public static final TimeOfDayNano NIL = new TimeOfDayNano();
	
	
	
	// ==> P A R A M E T E R S <==

	@JsonProperty ("hours") private final byte hours;
	
	/**
	 * Held as bytes because validated values never exceed 59; nanos needs an int for
	 * 0..999,999,999.
	 */
	@JsonProperty ("minutes") private final byte minutes;
	
	@JsonProperty ("seconds") private final byte seconds;
	
	@JsonProperty ("nanos") private final int nanos;
	
	
	
	// ==> C R E A T E <==
	
	public static TimeOfDayNano valueOf (int hours, int minutes, int seconds, int nanos)
	{
		//noinspection ConstantConditions
		assert isValid (hours, minutes, seconds, nanos) :
				"Invalid TimeOfDayNano arguments: " +
				"hours(" + hours + "), " +
				"minutes(" + minutes + "), " +
				"seconds(" + seconds + "), " +
				"nanos(" + nanos + ")";
		
		// without assertions enabled, invalid arguments yield NIL
		return isValid (hours, minutes, seconds, nanos) ?
		       CACHE.cache (new TimeOfDayNano (hours, minutes, seconds, nanos)) : NIL;
	}
	
	/**
	 * Same checks as valueOf, but bad input throws InvalidDataException instead of giving NIL, so
	 * decoding and parsing report errors.
	 */
	public static TimeOfDayNano tryValueOf (int hours, int minutes, int seconds, int nanos) throws InvalidDataException
	{
		if (!isValid (hours, minutes, seconds, nanos)) throw passThrough (InvalidDataException.illegalArguments (
				"Invalid TimeOfDayNano arguments: " +
				"hours(" + hours + "), " +
				"minutes(" + minutes + "), " +
				"seconds(" + seconds + "), " +
				"nanos(" + nanos + ")"));
		return CACHE.cache (new TimeOfDayNano (hours, minutes, seconds, nanos));
	}
	
	/**
	 * Used by Jackson: if any of the four properties is missing or null, the result is NIL;
	 * otherwise valueOf applies the range checks.
	 */
	@JsonCreator
	private static TimeOfDayNano create (
			@JsonProperty ("hours") @Nullable Integer hours,
			@JsonProperty ("minutes") @Nullable Integer minutes,
			@JsonProperty ("seconds") @Nullable Integer seconds,
			@JsonProperty ("nanos") @Nullable Integer nanos
	)
	{
		return hours == null || minutes == null || seconds == null || nanos == null ? NIL :
		       valueOf (hours, minutes, seconds, nanos);
	}
	
	public static TimeOfDayNano now()
	{
		// LocalTime.now() reads the system clock in the default time zone; its nano field may be
		// coarser than one nanosecond, depending on the clock.
		final LocalTime now = LocalTime.now();
		return valueOf (now.getHour(), now.getMinute(), now.getSecond(), now.getNano());
	}
	
	
	
	// ==> I N S T A N C E   C R E A T E <==
	
	private TimeOfDayNano ()
	{
		// Passes the NIL marker to the superclass; the zero fields only fill the final slots.
		super (NIL_INSTANCE);
		this.hours = 0;
		this.minutes = 0;
		this.seconds = 0;
		this.nanos = 0;
	}
	
	/**
	 * The byte casts keep their values because callers pass checked components or LocalTime
	 * fields, all at most 59.
	 */
	private TimeOfDayNano (int hours, int minutes, int seconds, int nanos)
	{
		this.hours = (byte) hours;
		this.minutes = (byte) minutes;
		this.seconds = (byte) seconds;
		this.nanos = nanos;
	}
	
	
	
	// ==> D A T A   T Y P E <==
	
	@Override
	public DataType<TimeOfDayNano> getDataType()
	{
		return TYPE;
	}
	
	@Override @JsonIgnore
	public boolean isTimeOfDay()
	{
		return true;
	}
	
	@Override
	public int getHours()
	{
		return hours;
	}
	
	@Override
	public int getMinutes()
	{
		return minutes;
	}
	
	@Override
	public int getSeconds()
	{
		return seconds;
	}

	@JsonIgnore
	public int getNanos()
	{
		return nanos;
	}
	
	
	
	// ==> D A T A   P O I N T <==
	
	@Override @JsonIgnore
	TimeOfDayNano first()
	{
		return FIRST;
	}
	
	@Override @JsonIgnore
	TimeOfDayNano last()
	{
		return LAST;
	}
	
	@Override
	protected TimeNano getPeriodNILInstance()
	{
		return TimeNano.NIL;
	}
	
	@Override
	TimeOfDayNano plus (TimeNano timeNano)
	{
		// Goes through LocalTime, so the result wraps past midnight: LAST plus 1 ns gives
		// 00:00:00.000000000.
		return plusNanos (timeNano.getTimeNanoAsLong());
	}
	
	@Override
	TimeNano periodBetween (TimeOfDayNano other)
	{
		// Signed result: from 10:00 to 09:00 gives -3,600,000,000,000 ns.
		return TimeNano.valueOf (ChronoUnit.NANOS.between (toLocalTime(), other.toLocalTime()));
	}
	
	@Override
	protected Text formatNotNIL (DataFormatContext dfc)
	{
		return dfc.format (this);
	}
	
	@Override
	protected boolean equalsNotNIL (TimeOfDayNano other)
	{
		return this.hours == other.hours &&
				this.minutes == other.minutes &&
				this.seconds == other.seconds &&
				this.nanos == other.nanos;
	}
	
	@Override
	protected int hashCodeNotNIL()
	{
		// Mixes the fields with the factor 1009; e.g. 01:02:03 plus 4 ns gives
		// ((1*1009+2)*1009+3)*1009+4 = 1,029,282,922. Larger values overflow int and wrap, which
		// is harmless for a hash.
		return ((this.hours * 1009 + this.minutes) * 1009 + this.seconds) * 1009 + this.nanos;
	}
	
	@Override
	protected int compareNaturalToNotNIL (TimeOfDayNano other)
	{
		int result;
		// Comparing from the largest unit down gives chronological order within one day.
		if ((result = CompareUtil.compare (this.hours, other.hours)) != 0) return result;
		if ((result = CompareUtil.compare (this.minutes, other.minutes)) != 0) return result;
		if ((result = CompareUtil.compare (this.seconds, other.seconds)) != 0) return result;
		return CompareUtil.compare (this.nanos, other.nanos);
	}
	
	
	
	// ==> T I M E   U T I L   B R I D G E <==
	
	private LocalTime toLocalTime()
	{
		return LocalTime.of (hours, minutes, seconds, nanos);
	}
	
	private static TimeOfDayNano fromLocalTime (LocalTime localTime)
	{
		// Builds the instance directly, so results of plus are not looked up in CACHE.
		return new TimeOfDayNano (localTime.getHour(), localTime.getMinute(), localTime.getSecond(), localTime.getNano());
	}
	
	private TimeOfDayNano plusNanos (long nanos)
	{
		return fromLocalTime (toLocalTime().plusNanos (nanos));
	}
	
	
	
	// ==> D A T A   T Y P E <==
	
	public final static class Type
			extends AbstractPoint.PointType<TimeOfDayNano>
			implements JDBCCapableDataType<TimeOfDayNano>
	{
		
		private Type()
		{
			super (114, NIL);
		}
		
		@Override
		public UIName getUIName()
		{
			return UIName.DE ("Uhrzeit mit ns");
		}
		
		@Override
		public Symbol getSymbol()
		{
			return Symbol.DAILYTASKS_16;
		}

		@Override
		protected String encodeNotNIL (TimeOfDayNano value)
		{
			// Fixed-width layout, e.g. 7 h, 5 min, 9 s and 1234 ns encode as "07:05:09.000001234";
			// decodeNotNIL requires exactly this shape.
			final CharBuffer sb = new CharBuffer();
			sb.appendWithLeadingZero (value.getHours(), 2);
			sb.append (':');
			sb.appendWithLeadingZero (value.getMinutes(), 2);
			sb.append (':');
			sb.appendWithLeadingZero (value.getSeconds(), 2);
			sb.append ('.');
			sb.appendWithLeadingZero (value.getNanos(), 9);
			return sb.toString();
		}

		@Override
		protected TimeOfDayNano decodeNotNIL (String encoded) throws DecodingException, InvalidDataException
		{
			// Needs exactly one '.' and three two-digit fields before it; any other shape throws
			// DecodingException before any digits are read.
			final String[] split = REG_EX_SERVICE.split (encoded, '.');
			if (split.length != 2) throw DecodingException.notDecodable (encoded);
			final String[] momentSplit = REG_EX_SERVICE.split (split[0], ':');
			if (momentSplit.length != 3) throw DecodingException.notDecodable (encoded);
			if (momentSplit[0].length() != 2) throw DecodingException.notDecodable (encoded);
			if (momentSplit[1].length() != 2) throw DecodingException.notDecodable (encoded);
			if (momentSplit[2].length() != 2) throw DecodingException.notDecodable (encoded);
			final int hh = DecimalEncodings.decodeDecimalInt (momentSplit[0]);
			final int mm = DecimalEncodings.decodeDecimalInt (momentSplit[1]);
			final int ss = DecimalEncodings.decodeDecimalInt (momentSplit[2]);
			// The fraction must have all nine digits, so "…:09.5" is rejected rather than read as
			// 5 ns.
			if (split[1].length() != 9) throw DecodingException.notDecodable (encoded);
			final int nanos = DecimalEncodings.decodeDecimalInt (split[1]);
			// Shape checks do not bound the numbers: "24:00:00.000000000" passes them, but
			// tryValueOf throws InvalidDataException.
			return tryValueOf (hh, mm, ss, nanos);
		}
		
		@Override
		protected TimeOfDayNano parseNotNIL (CharSequence charSequence, DataFormatContext dfc)
				throws InvalidDataException
		{
			// The format context does the locale-aware reading; the resulting fields still go
			// through tryValueOf's range checks.
			final TimeParserResult t = dfc.parseTime (charSequence);
			return TimeOfDayNano.tryValueOf (t.getHours(), t.getMinutes(), t.getSeconds(), t.getNanos());
		}
		
		@Override
		protected TimeOfDayNano convertNotNIL (Data data) throws InvalidDataException
		{
			// Time-of-day sources are converted with valueOf; a source without sub-second
			// precision gets 0 ns.
			if (data instanceof TimeOfDay) {
				final TimeOfDay tod = (TimeOfDay) data;
				return TimeOfDayNano.valueOf (tod.getHours(), tod.getMinutes(), tod.getSeconds(), 0);
			}
			if (data instanceof TimeOfDayMS) {
				final TimeOfDayMS todMS = (TimeOfDayMS) data;
				// Milliseconds scale by 1,000,000, e.g. 250 ms becomes 250,000,000 ns.
				return TimeOfDayNano.valueOf (todMS.getHours(), todMS.getMinutes(), todMS.getSeconds(),
						todMS.getMS() * 1000000);
			}
			if (data instanceof DateTime) {
				try {
					// Recurses with the extracted time of day, so the matching branch of this
					// method converts it; any InvalidDataException is rethrown unchanged.
					return convertNotNIL (((DateTime) data).getTimeOfDay());
				} catch (InvalidDataException idex) {
					throw passThrough (idex);
				}
			}
			if (data instanceof UTC) {
				try {
					return convertNotNIL (((UTC) data).getTimeOfDay());
				} catch (InvalidDataException idex) {
					throw passThrough (idex);
				}
			}
			if (data instanceof UTC_MS) {
				try {
					return convertNotNIL (((UTC_MS) data).getTimeOfDayMS());
				} catch (InvalidDataException idex) {
					throw passThrough (idex);
				}
			}
			if (data instanceof UTC_Nano) {
				// Already of this type, so it is returned as is.
				return ((UTC_Nano) data).getTimeOfDayNano();
			}
			if (data instanceof Time) {
				final Time t = (Time) data;
				// Periods go through tryValueOf, so a period whose components fall outside one
				// day's ranges throws instead of giving NIL.
				return TimeOfDayNano.tryValueOf (t.getHours(), t.getMinutes(), t.getSeconds(), 0);
			}
			if (data instanceof TimeMS) {
				final TimeMS tms = (TimeMS) data;
				return TimeOfDayNano.tryValueOf (tms.getHours(), tms.getMinutes(), tms.getSeconds(),
						tms.getMS() * 1000000);
			}
			if (data instanceof TimeNano) {
				final TimeNano t = (TimeNano) data;
				return TimeOfDayNano.tryValueOf (t.getHours(), t.getMinutes(), t.getSeconds(), t.getNanos());
			}
			// Any other kind of data cannot be converted.
			throw InvalidDataException.notConvertable (data);
		}
		
		
		
		// ==> C A P A B L E <==
		
		@Override
		public JDBCType createJDBCType (DataConstraint<TimeOfDayNano> dc, JDBCTypeFactory jdbcTypeFactory)
				throws InvalidDataException
		{
			// The constraint is not consulted; every value maps to a plain time column.
			return jdbcTypeFactory.newTime();
		}
		
	}
	
	/**
	 * Single shared type instance returned by getDataType.
	 */
	public final static Type TYPE = new Type();
	
	
	
	/**
	 * Inclusive bounds: hours 0..23, minutes and seconds 0..59, nanos 0..999,999,999.
	 */
	private static boolean isValid (int hours, int minutes, int seconds, int nanos)
	{
		return hours >= 0 && hours <= 23 &&
				minutes >= 0 && minutes <= 59 &&
				seconds >= 0 && seconds <= 59 &&
				nanos >= 0 && nanos <= 999999999;
	}
	
	/**
	 * Returns the exception unchanged, so it can be written after throw.
	 */
	private static InvalidDataException passThrough (InvalidDataException idex)
	{
		return idex;
	}
	
}
