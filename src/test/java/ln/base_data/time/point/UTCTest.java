/*
 * Checks the three UTC time stamp types, to the second, millisecond and nanosecond. It covers
 * construction from epoch milliseconds, conversions between the types, arithmetic, and text parsed
 * and formatted in the German context's zone. Conversions to a coarser type round half up and may
 * carry into the next second, day or year, while the LAST values map onto each other.
 */
package ln.base_data.time.point;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import ln.base_data.locale.CascadingDataFormatContext;
import ln.base_data.time.period.Time;
import ln.base_data.time.period.TimeMS;
import ln.base_data.time.period.TimeNano;

/** UTC, UTC_MS and UTC_Nano. */
class UTCTest {

	private static final CascadingDataFormatContext GERMAN = DateTest.GERMAN;

	@Test
	void utcJob() throws Exception {
		// Epoch milliseconds round half up to whole seconds: 1500 gives second 2, 1499 gives
		// second 1, and −500 rounds up to 0, the epoch itself.
		assertEquals(UTC.valueOf(1970, 1, 1, 0, 0, 2), UTC.valueOf(1500L));
		assertEquals(UTC.valueOf(1970, 1, 1, 0, 0, 1), UTC.valueOf(1499L));
		assertEquals(UTC.valueOf(1970, 1, 1, 0, 0, 0), UTC.valueOf(-500L));
		// One millisecond before the epoch is the last millisecond of 1969, and toEpochMillis
		// gives −1 back.
		assertEquals(UTC_MS.valueOf(1969, 12, 31, 23, 59, 59, 999), UTC_MS.valueOf(-1L));
		assertEquals(-1L, UTC_MS.valueOf(-1L).toEpochMillis());
		assertEquals(1_700_000_000_123L, UTC_Nano.valueOf(1_700_000_000_123L).toEpochMillis());
		assertEquals(1_700_000_000_000L, UTC.valueOf(1_700_000_000_000L).toEpochMillis());

		// 23:59:59.600 on the last day of 2020 rounds up across the year boundary. 999,600,000 ns
		// is 999.6 ms and rounds up to the next second, while 999,400,000 ns stays at 999 ms.
		assertEquals(UTC.valueOf(2021, 1, 1, 0, 0, 0), UTC.TYPE.convert(UTC_MS.valueOf(2020, 12, 31, 23, 59, 59, 600)));
		assertEquals(UTC_MS.valueOf(2021, 1, 1, 0, 0, 0, 0), UTC_MS.TYPE.convert(UTC_Nano.valueOf(2020, 12, 31, 23, 59, 59, 999_600_000)));
		assertEquals(UTC_MS.valueOf(2020, 12, 31, 23, 59, 59, 999), UTC_MS.TYPE.convert(UTC_Nano.valueOf(2020, 12, 31, 23, 59, 59, 999_400_000)));
		assertEquals(UTC_Nano.valueOf(2020, 1, 1, 1, 1, 1, 5_000_000), UTC_Nano.TYPE.convert(UTC_MS.valueOf(2020, 1, 1, 1, 1, 1, 5)));
		// The largest values convert onto one another instead of overflowing when rounded up.
		assertSame(UTC.LAST, UTC.TYPE.convert(UTC_MS.LAST));
		assertSame(UTC_MS.LAST, UTC_MS.TYPE.convert(UTC.LAST));
		assertSame(UTC_Nano.LAST, UTC_Nano.TYPE.convert(UTC.LAST));
		// decode rounds a comma fraction too, so half a second before midnight becomes midnight of
		// March 8.
		assertEquals(UTC.valueOf(2024, 3, 8, 0, 0, 0), UTC.TYPE.decode("2024-03-07T23:59:59,500"));

		assertEquals(UTC_MS.valueOf(2024, 3, 7, 9, 59, 59, 999), UTC_MS.valueOf(2024, 3, 7, 10, 0, 0, 0).add(TimeMS.valueOf(-1L)));
		assertEquals(Time.valueOf(-1, 0, 0), UTC.valueOf(2024, 3, 7, 10, 0, 0).periodBetween(UTC.valueOf(2024, 3, 7, 9, 0, 0)));
		// One day is 86,400 s, which is 86,400,000,000,000 ns, plus the one nanosecond of the
		// later stamp.
		assertEquals(TimeNano.valueOf(86_400_000_000_001L), UTC_Nano.valueOf(2024, 2, 28, 0, 0, 0, 0).periodBetween(UTC_Nano.valueOf(2024, 2, 29, 0, 0, 0, 1)));
		// Adding past LAST throws rather than wrapping.
		assertThrows(IllegalArgumentException.class, () -> UTC.LAST.add(Time.ONE_SECOND));
		// text is read in the context's zone, as it is written
		assertEquals(UTC_Nano.valueOf(2024, 3, 7, 9, 0, 0, 500_000_000), UTC_Nano.TYPE.parse("7.3.2024 10:00:00,5", GERMAN));
		// Formatting and then parsing in the same context reads back the same stamp, 750 ms
		// included.
		UTC utc = UTC.valueOf(2024, 3, 7, 12, 0, 0);
		assertEquals(utc, UTC.TYPE.parse(utc.format(GERMAN), GERMAN));
		UTC_MS utcMS = UTC_MS.valueOf(2024, 3, 7, 12, 0, 0, 750);
		assertEquals(utcMS, UTC_MS.TYPE.parse(utcMS.format(GERMAN), GERMAN));
	}

	@Test
	void fractionsAreShownAsTheyAre() {
		// Formatting moves 10:00 UTC to 11:00 in the context's zone and keeps all 600 ms
		// unrounded. SHOW_IN_UTC_0_ZONE writes the UTC time itself.
		assertEquals("07.03.2024 11:00:00,600", UTC_MS.valueOf(2024, 3, 7, 10, 0, 0, 600).format(GERMAN).stringValue());
		assertEquals("31.12.2020 23:59:59,600",
				UTC_MS.valueOf(2020, 12, 31, 23, 59, 59, 600).format(GERMAN.with(UTC_MS.SHOW_IN_UTC_0_ZONE)).stringValue());
		// Nanosecond stamps are written with a point and nine digits.
		assertEquals("07.03.2024 11:00:00.900000000", UTC_Nano.valueOf(2024, 3, 7, 10, 0, 0, 900_000_000).format(GERMAN).stringValue());
		// The milliseconds of a nanosecond time stamp are its nanoseconds cut to whole milliseconds.
		assertEquals(TimeMS.valueOf(10, 0, 0, 1), TimeMS.TYPE.convert(UTC_Nano.valueOf(2024, 3, 7, 10, 0, 0, 1_999_999)));
	}
}
