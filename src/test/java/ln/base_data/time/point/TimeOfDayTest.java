/*
 * Checks the three time-of-day types, to the second, millisecond and nanosecond. It covers their
 * encoded text, German formatting and parsing, arithmetic that wraps at midnight, and conversions
 * that round fractions half up. The first test sets the strict decode beside the looser parse.
 */
package ln.base_data.time.point;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import ln.base_data.InvalidDataException;
import ln.base_data.locale.CascadingDataFormatContext;
import ln.base_data.time.period.Time;
import ln.base_data.time.period.TimeMS;
import ln.base_data.time.period.TimeNano;
import ln.base_encode.DecodingException;

/** TimeOfDay, TimeOfDayMS and TimeOfDayNano. */
class TimeOfDayTest {

	private static final CascadingDataFormatContext GERMAN = DateTest.GERMAN;

	@Test
	void timeOfDayJob() throws Exception {
		assertEquals("01:02:03", TimeOfDay.valueOf(1, 2, 3).encode());
		// The German format writes milliseconds after a comma as three digits, while the
		// nanosecond encoding uses a point and nine digits.
		assertEquals("01:02:03,004", TimeOfDayMS.valueOf(1, 2, 3, 4).format(GERMAN).stringValue());
		assertEquals("01:02:03.000000004", TimeOfDayNano.valueOf(1, 2, 3, 4).encode());
		// decode fills missing milliseconds with zero but rejects hour 24 and a fraction of only
		// two digits.
		assertEquals(TimeOfDayMS.valueOf(1, 2, 3, 0), TimeOfDayMS.TYPE.decode("01:02:03"));
		assertThrows(DecodingException.class, () -> TimeOfDay.TYPE.decode("24:00:00"));
		assertThrows(DecodingException.class, () -> TimeOfDayMS.TYPE.decode("01:02:03,04"));

		assertEquals(TimeOfDay.valueOf(14, 5, 0), TimeOfDay.TYPE.parse("14:05", GERMAN));
		// parse trims surrounding spaces and reads ",25" as 250 milliseconds. A negative hour or
		// trailing text such as " Uhr" is refused.
		assertEquals(TimeOfDayMS.valueOf(14, 5, 9, 250), TimeOfDayMS.TYPE.parse(" 14:05:09,25 ", GERMAN));
		assertEquals(TimeOfDayNano.valueOf(14, 5, 9, 120), TimeOfDayNano.TYPE.parse("14:05:09.000000120", GERMAN));
		assertThrows(InvalidDataException.class, () -> TimeOfDay.TYPE.parse("-1:00", GERMAN));
		assertThrows(InvalidDataException.class, () -> TimeOfDay.TYPE.parse("14:05 Uhr", GERMAN));

		// Addition wraps at midnight in both directions: 23:59:59 plus two seconds is 00:00:01,
		// and zero minus one millisecond is LAST.
		assertEquals(TimeOfDay.valueOf(0, 0, 1), TimeOfDay.LAST.add(Time.valueOf(0, 0, 2)));
		assertEquals(TimeOfDayMS.LAST, TimeOfDayMS.ZERO.add(TimeMS.valueOf(-1L)));
		assertEquals(TimeOfDayNano.ZERO, TimeOfDayNano.LAST.add(TimeNano.ONE_NANO));
		// periodBetween gives the signed difference without wrapping. 10:00 to 9:00 is minus one
		// hour, and 10:00:00.900 to 10:00:01.100 is 200 ms.
		assertEquals(Time.valueOf(-1, 0, 0), TimeOfDay.valueOf(10, 0, 0).periodBetween(TimeOfDay.valueOf(9, 0, 0)));
		assertEquals(TimeMS.valueOf(200L), TimeOfDayMS.valueOf(10, 0, 0, 900).periodBetween(TimeOfDayMS.valueOf(10, 0, 1, 100)));
	}

	@Test
	void fractionsRoundHalfUpAndWrapAtMidnight() {
		// 500 ms rounds the second up, and 499,999,999 ns rounds it down.
		assertEquals(TimeOfDay.valueOf(12, 0, 1), TimeOfDay.TYPE.convert(TimeOfDayMS.valueOf(12, 0, 0, 500)));
		assertEquals(TimeOfDay.valueOf(12, 0, 0), TimeOfDay.TYPE.convert(TimeOfDayNano.valueOf(12, 0, 0, 499_999_999)));
		// Rounding LAST of the millisecond type up reaches 24:00, which wraps to the shared ZERO.
		// Likewise 23:59:59.9995 becomes zero milliseconds.
		assertSame(TimeOfDay.ZERO, TimeOfDay.TYPE.convert(TimeOfDayMS.LAST));
		assertEquals(TimeOfDayMS.ZERO, TimeOfDayMS.TYPE.convert(TimeOfDayNano.valueOf(23, 59, 59, 999_500_000)));
		// 1,499,999 ns is 1.499999 ms and rounds down to 1 ms.
		assertEquals(TimeOfDayMS.valueOf(1, 0, 0, 1), TimeOfDayMS.TYPE.convert(TimeOfDayNano.valueOf(1, 0, 0, 1_499_999)));
		// A period converts like a time of day, so 23:59:59.500 rounds up and wraps to zero. A
		// period of a full 24 hours is refused instead of wrapped.
		assertEquals(TimeOfDay.ZERO, TimeOfDay.TYPE.convert(TimeMS.valueOf(23, 59, 59, 500)));
		assertThrows(IllegalArgumentException.class, () -> TimeOfDay.TYPE.convert(Time.valueOf(24, 0, 0)));
	}
}
