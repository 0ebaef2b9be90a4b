/*
 * Checks the signed durations Time, TimeMS and TimeNano and the Days and Months periods. The tests
 * cover text and German formats, parsing, factory checks, arithmetic and conversions, including
 * how fractions round when precision drops.
 */
package ln.base_data.time.period;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import ln.base_data.InvalidDataException;
import ln.base_data.locale.CascadingDataFormatContext;
import ln.base_data.num.Float64;
import ln.base_data.time.interval.DateInterval;
import ln.base_data.time.interval.MonthInterval;
import ln.base_data.time.point.Date;
import ln.base_data.time.point.Month;
import ln.base_data.time.point.TimeOfDayMS;

/** Time, TimeMS, TimeNano and the Days and Months periods. */
class PeriodsTest {

	/**
	 * The default context, with German words such as Tag and Monate and a decimal comma.
	 */
	private static final CascadingDataFormatContext GERMAN = new CascadingDataFormatContext();

	@Test
	void periodsJob() throws Exception {
		// The sign stands once, before the hours. For example, -3725 s is -(3600+120+5) =
		// -1:02:05, and -3661000000005 ns encodes as -1:01:01.000000005, with a dot where the
		// German format uses a comma.
		assertEquals("-1:02:05", Time.valueOf(-3725L).encode());
		assertEquals("-1:02:03,004", TimeMS.valueOf(-3_723_004L).format(GERMAN).stringValue());
		assertEquals("-1:01:01.000000005", TimeNano.valueOf(-3_661_000_000_005L).encode());
		// A value under one second keeps its sign on a zero hour, as in "-0:00:00,005".
		assertEquals(TimeMS.valueOf(0, 0, 0, -5), TimeMS.TYPE.decode("-0:00:00,005"));
		assertEquals(Time.valueOf(-1, -2, -3), Time.TYPE.parse("-1:02:03", GERMAN));
		// A short fraction is scaled, so ",4" is 400 ms. A minute of 60 and parts of mixed sign
		// are refused.
		assertEquals(TimeMS.valueOf(1, 2, 3, 400), TimeMS.TYPE.parse("1:02:03,4", GERMAN));
		assertEquals(TimeNano.valueOf(0, 0, 0, -5), TimeNano.TYPE.parse("-0:00:00.000000005", GERMAN));
		assertThrows(InvalidDataException.class, () -> Time.TYPE.parse("1:60:00", GERMAN));
		assertThrows(InvalidDataException.class, () -> Time.tryValueOf(1, -5, 0));
		// Long.MIN_VALUE gives NIL instead of a duration.
		assertSame(Time.NIL, Time.valueOf(Long.MIN_VALUE));
		assertSame(TimeMS.NIL, TimeMS.valueOf(Long.MIN_VALUE));

		// add works on signed totals: one hour plus minus thirty minutes is thirty minutes, and
		// one second minus one nanosecond is 999999999 ns.
		assertEquals(Time.valueOf(0, 30, 0), Time.valueOf(1, 0, 0).add(Time.valueOf(0, -30, 0)));
		assertEquals(Time.valueOf(-1, -2, -3), Time.valueOf(1, 2, 3).negate());
		assertEquals(TimeMS.valueOf(-1L), TimeMS.ZERO.add(TimeMS.ONE_MS.negate()));
		assertEquals(TimeNano.valueOf(999_999_999L), TimeNano.ONE_SECOND.add(TimeNano.ONE_NANO.negate()));

		// Conversions scale exactly: 2 days are 48 hours, and February 2024's 29 days are 696
		// hours in milliseconds.
		assertEquals(Time.valueOf(48, 0, 0), Time.TYPE.convert(Days.valueOf(2)));
		assertEquals(TimeMS.valueOf(1, 2, 3, 4), TimeMS.TYPE.convert(TimeOfDayMS.valueOf(1, 2, 3, 4)));
		assertEquals(TimeMS.valueOf(696L * 3_600_000), TimeMS.TYPE.convert(DateInterval.valueOf(Date.valueOf(2024, 2, 1), Date.valueOf(2024, 2, 29))));
	}

	@Test
	void fractionsRoundHalfAwayFromZero() {
		// Converting to coarser units rounds half away from zero: 1.5 s gives 2, -1.5 s gives -2
		// and 1.499999999 s gives 1. Milliseconds from nanoseconds round the same way, while
		// converting to finer units multiplies exactly.
		assertEquals(Time.valueOf(0, 0, 2), Time.TYPE.convert(TimeMS.valueOf(0, 0, 1, 500)));
		assertEquals(Time.valueOf(0, 0, -2), Time.TYPE.convert(TimeMS.valueOf(0, 0, -1, -500)));
		assertEquals(Time.valueOf(0, 0, 1), Time.TYPE.convert(TimeNano.valueOf(0, 0, 1, 499_999_999)));
		assertEquals(TimeMS.valueOf(2L), TimeMS.TYPE.convert(TimeNano.valueOf(1_500_000L)));
		assertEquals(TimeMS.valueOf(-2L), TimeMS.TYPE.convert(TimeNano.valueOf(-1_500_000L)));
		assertEquals(TimeMS.valueOf(1L), TimeMS.TYPE.convert(TimeNano.valueOf(1_499_999L)));
		assertEquals(TimeNano.valueOf(3_723_004_000_000L), TimeNano.TYPE.convert(TimeMS.valueOf(1, 2, 3, 4)));
	}

	@Test
	void daysAndMonths() throws Exception {
		// "Tag" is used for 1 and -1, and 0 takes the plural.
		assertEquals("1 Tag", Days.valueOf(1).format(GERMAN).stringValue());
		assertEquals("-1 Tag", Days.valueOf(-1).format(GERMAN).stringValue());
		assertEquals("0 Tage", Days.valueOf(0).format(GERMAN).stringValue());
		assertEquals("3 Monate", Months.valueOf(3).format(GERMAN).stringValue());
		// Parsing trims spaces and ignores case in the unit word but needs digits, so "drei" is
		// refused.
		assertEquals(Days.valueOf(3), Days.TYPE.parse(" 3 tage", GERMAN));
		assertEquals(Months.valueOf(1), Months.TYPE.parse("1 Monat", GERMAN));
		assertThrows(InvalidDataException.class, () -> Days.TYPE.parse("drei Tage", GERMAN));
		assertEquals("-3", Days.valueOf(-3).encode());
		assertEquals(Days.valueOf(-3), Days.TYPE.decode("-3"));

		assertEquals(Days.valueOf(-2), Days.valueOf(3).add(Days.valueOf(-5)));
		assertEquals(Months.valueOf(-4), Months.valueOf(4).negate());
		// Days drop the fraction from Float64 and from Time: 2.9 gives 2, and 47:59:59 gives 1.
		assertEquals(Days.valueOf(2), Days.TYPE.convert(Float64.valueOf(2.9)));
		assertEquals(Days.valueOf(1), Days.TYPE.convert(Time.valueOf(47, 59, 59)));
		assertEquals(Days.valueOf(29), Days.TYPE.convert(DateInterval.valueOf(Date.valueOf(2024, 2, 1), Date.valueOf(2024, 2, 29))));
		assertEquals(Months.valueOf(4), Months.TYPE.convert(MonthInterval.valueOf(Month.valueOf(2023, 11), Month.valueOf(2024, 2))));
		// Days do not convert to Months, and a single Date does not convert to Days.
		assertThrows(IllegalArgumentException.class, () -> Months.TYPE.convert(Days.valueOf(30)));
		assertThrows(IllegalArgumentException.class, () -> Days.TYPE.convert(Date.FIRST));
	}
}
