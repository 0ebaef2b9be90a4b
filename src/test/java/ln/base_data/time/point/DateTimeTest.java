/*
 * Checks DateTime, a local date and time: its text and German forms, parsing, and conversions from
 * UTC, dates, months and times of day. It also checks conversion to UTC through the context's zone
 * with daylight saving, and that FIRST and LAST map onto each other across types instead of
 * shifting by an offset.
 */
package ln.base_data.time.point;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.time.ZoneOffset;

import org.junit.jupiter.api.Test;

import ln.base_data.InvalidDataException;
import ln.base_data.locale.CascadingDataFormatContext;

/** DateTime, with the time zone of the format context. */
class DateTimeTest {

	/**
	 * Reuses DateTest's default context.
	 */
	private static final CascadingDataFormatContext GERMAN = DateTest.GERMAN;

	@Test
	void dateTimeJob() throws Exception {
		DateTime dateTime = DateTime.valueOf(2024, 3, 7, 14, 5, 9);
		assertEquals("2024-03-07T14:05:09", dateTime.encode());
		assertEquals(dateTime, DateTime.TYPE.decode("2024-03-07T14:05:09"));
		assertEquals("07.03.2024 14:05:09", dateTime.format(GERMAN).stringValue());
		assertEquals(dateTime, DateTime.TYPE.parse("7.3.2024 14:05:09", GERMAN));
		// A date alone parses to midnight, and two spaces between date and time are refused.
		assertEquals(DateTime.valueOf(2024, 3, 7, 0, 0, 0), DateTime.TYPE.parse("07.03.2024", GERMAN));
		assertThrows(InvalidDataException.class, () -> DateTime.TYPE.parse("07.03.2024  14:05", GERMAN));

		// Converting from UTC keeps the fields as given, with no zone shift.
		assertEquals(dateTime, DateTime.TYPE.convert(UTC.valueOf(2024, 3, 7, 14, 5, 9)));
		assertEquals(DateTime.valueOf(2024, 3, 7, 0, 0, 0), DateTime.TYPE.convert(Date.valueOf(2024, 3, 7)));
		assertEquals(DateTime.valueOf(2024, 3, 1, 0, 0, 0), DateTime.TYPE.convert(Month.valueOf(2024, 3)));
		// A time of day alone is placed on 1753-01-01.
		assertEquals(DateTime.valueOf(1753, 1, 1, 1, 2, 3), DateTime.TYPE.convert(TimeOfDay.valueOf(1, 2, 3)));
		// toUTC subtracts one hour in January and two in July, following the default zone's
		// daylight saving.
		assertEquals(UTC.valueOf(2024, 1, 15, 11, 0, 0), DateTime.valueOf(2024, 1, 15, 12, 0, 0).toUTC());
		assertEquals(UTC.valueOf(2024, 7, 15, 10, 0, 0), DateTime.valueOf(2024, 7, 15, 12, 0, 0).toUTC());
	}

	@Test
	void boundsStayBoundsThroughConversions() {
		// Bounds convert to bounds, so LAST and FIRST never shift out of range by a zone offset.
		assertSame(DateTime.LAST, DateTime.TYPE.convert(UTC.LAST));
		assertSame(DateTime.LAST, DateTime.TYPE.convert(Date.LAST));
		assertSame(DateTime.LAST, DateTime.TYPE.convert(Month.LAST));
		assertSame(DateTime.FIRST, DateTime.TYPE.convert(UTC.FIRST));
		assertSame(UTC.LAST, UTC.TYPE.convert(Date.LAST));
		assertSame(UTC_MS.LAST, UTC_MS.TYPE.convert(Month.LAST));
		assertSame(Date.LAST, Date.TYPE.convert(Month.LAST));
		assertSame(UTC.LAST, DateTime.LAST.toUTC());
		assertSame(DateTime.LAST, UTC.LAST.toLocalDateTime());
		// UTC.LAST shows as 23:59:59 on the last day, not shifted past it by the zone.
		assertEquals("31.12.9999 23:59:59", UTC.LAST.format(GERMAN).stringValue());
	}

	@Test
	void timeStampsShowInTheZoneOfTheContext() {
		UTC summer = UTC.valueOf(2024, 7, 1, 10, 0, 0);
		// A UTC time shows in the context's zone, 10:00 becoming 12:00 in July. The UTC hint or an
		// explicit UTC zone shows it unshifted.
		assertEquals("01.07.2024 12:00:00", summer.format(GERMAN).stringValue());
		assertEquals("01.07.2024 10:00:00", summer.format(GERMAN.with(UTC.SHOW_IN_UTC_0_ZONE)).stringValue());
		assertEquals("01.07.2024 10:00:00", summer.format(GERMAN.withTimeZone(TimeZone.of(ZoneOffset.UTC))).stringValue());
		// Hints with the same name are one hint.
		assertEquals("01.07.2024 10:00:00,005", UTC_MS.valueOf(2024, 7, 1, 10, 0, 0, 5).format(GERMAN.with(UTC.SHOW_IN_UTC_0_ZONE)).stringValue());
		// 02:30 does not occur on 2024-03-31 in Berlin; it is moved forward by the hour skipped.
		assertEquals(UTC.valueOf(2024, 3, 31, 1, 30, 0), TimeZone.EUROPE_BERLIN.toUTC(DateTime.valueOf(2024, 3, 31, 2, 30, 0)));
		// Shifting 9999-12-31 23:00 UTC two hours forward would pass the last date, so the result
		// is NIL.
		assertSame(DateTime.NIL, TimeZone.of(ZoneOffset.ofHours(2)).toLocalDateTime(UTC.valueOf(9999, 12, 31, 23, 0, 0)));
	}
}
