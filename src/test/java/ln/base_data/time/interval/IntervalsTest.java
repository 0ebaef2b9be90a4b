/*
 * Checks intervals over dates, months and UTC seconds: membership, overlap, intersection, join,
 * ordering, length as a period, indexed points, shifting, text forms and conversions between them.
 * Intervals include both ends, and every length and point count below relies on that. jan builds a
 * January 2024 date to keep the test data short.
 */
package ln.base_data.time.interval;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.lucanet.base.collection.list.IList;

import ln.base_data.InvalidDataException;
import ln.base_data.collection.ReadableDataList;
import ln.base_data.locale.CascadingDataFormatContext;
import ln.base_data.time.period.Days;
import ln.base_data.time.period.Months;
import ln.base_data.time.period.Time;
import ln.base_data.time.point.Date;
import ln.base_data.time.point.Month;
import ln.base_data.time.point.TimeOfDay;
import ln.base_data.time.point.UTC;

/** DateInterval, MonthInterval and UTC_Interval. */
class IntervalsTest {

	/**
	 * The default context, whose German formats and time zone shape the expected texts.
	 */
	private static final CascadingDataFormatContext GERMAN = new CascadingDataFormatContext();

	private static Date jan(int day) {
		return Date.valueOf(2024, 1, day);
	}

	@Test
	void dateIntervalJob() throws Exception {
		// a is 1..5, b is 3..8 and overlaps it, and c is 9..10, after both, with a gap of 6..8
		// after a.
		DateInterval a = DateInterval.valueOf(jan(1), jan(5));
		DateInterval b = DateInterval.valueOf(jan(3), jan(8));
		DateInterval c = DateInterval.valueOf(jan(9), jan(10));
		// Both ends are inside, so 5 is contained and 6 is not.
		assertTrue(a.contains(jan(5)));
		assertFalse(a.contains(jan(6)));
		assertTrue(a.overlaps(b));
		assertTrue(DateInterval.valueOf(jan(2), jan(3)).overlaps(a));
		assertFalse(a.overlaps(c));
		assertEquals(DateInterval.valueOf(jan(3), jan(5)), a.intersect(b));
		assertEquals(DateInterval.valueOf(jan(3), jan(5)), b.intersect(a));
		// Disjoint intervals intersect to NIL, while join ignores the gap and spans 1..10, from
		// a's start to c's end.
		assertSame(DateInterval.NIL, a.intersect(c));
		assertEquals(DateInterval.valueOf(jan(1), jan(10)), a.join(c));
		// isBefore is false for a and b, which overlap, and true for a and c.
		assertTrue(a.isBefore(c));
		assertFalse(a.isBefore(b));

		// Inclusive ends make 1..5 five days and five points. get is zero-based, so index 4 is the
		// fifth day and index 5 is out of bounds.
		assertEquals(Days.valueOf(5), a.toPeriod());
		assertEquals(ReadableDataList.valueOf(IList.of(jan(1), jan(2), jan(3), jan(4), jan(5))), a.toListOfPoints());
		assertEquals(jan(5), a.get(4));
		assertThrows(IndexOutOfBoundsException.class, () -> a.get(5));
		// Adding 3 days moves both ends, so 1..5 becomes 4..8.
		assertEquals(DateInterval.valueOf(jan(4), jan(8)), a.add(Days.valueOf(3)));
		// safeValueOf swaps reversed ends, while tryValueOf refuses them.
		assertEquals(DateInterval.valueOf(jan(1), jan(5)), DateInterval.safeValueOf(jan(5), jan(1)));
		assertThrows(InvalidDataException.class, () -> DateInterval.tryValueOf(jan(5), jan(1)));

		// encode separates the ends with "#" and format with "--"; parse accepts an unpadded day
		// and month.
		assertEquals("2024-01-01#2024-01-05", a.encode());
		assertEquals(a, DateInterval.TYPE.decode("2024-01-01#2024-01-05"));
		assertEquals("01.01.2024--05.01.2024", a.format(GERMAN).stringValue());
		assertEquals(a, DateInterval.TYPE.parse("1.1.2024--5.1.2024", GERMAN));
		// A month converts to its first through last day, 1..29 for February 2024.
		assertEquals(DateInterval.valueOf(Date.valueOf(2024, 2, 1), Date.valueOf(2024, 2, 29)), DateInterval.TYPE.convert(Month.valueOf(2024, 2)));
	}

	@Test
	void monthAndUtcIntervals() throws Exception {
		// November 2023 to February 2024 counts 4 months inclusive, and get(2) counts Nov, Dec,
		// Jan.
		MonthInterval winter = MonthInterval.valueOf(Month.valueOf(2023, 11), Month.valueOf(2024, 2));
		assertEquals(Months.valueOf(4), winter.toPeriod());
		assertEquals(Month.valueOf(2024, 1), winter.get(2));
		assertEquals(4, winter.toListOfPoints().size());
		assertTrue(winter.contains(MonthInterval.valueOf(Month.valueOf(2023, 12))));
		assertEquals("11.2023--02.2024", winter.format(GERMAN).stringValue());
		assertEquals(DateInterval.valueOf(Date.valueOf(2023, 11, 1), Date.valueOf(2024, 2, 29)), DateInterval.TYPE.convert(winter));
		// Converting a date interval to months keeps the months it touches, January for 1..5.
		assertEquals(MonthInterval.valueOf(Month.valueOf(2024, 1)), MonthInterval.TYPE.convert(DateInterval.valueOf(jan(1), jan(5))));

		UTC start = UTC.valueOf(2024, 1, 1, 0, 0, 0);
		// 00:00:00 to 00:00:59 inclusive holds 60 seconds, so its length is one minute.
		UTC_Interval minute = UTC_Interval.valueOf(start, UTC.valueOf(2024, 1, 1, 0, 0, 59));
		assertEquals(Time.valueOf(0, 1, 0), minute.toPeriod());
		assertTrue(minute.contains(UTC.valueOf(2024, 1, 1, 0, 0, 30)));
		// The German context shows these UTC times one hour later, at 01:00 in January.
		assertEquals("01.01.2024 01:00:00--01.01.2024 01:00:59", minute.format(GERMAN).stringValue());
		assertEquals(minute, UTC_Interval.TYPE.decode(minute.encode()));
		// A month converts to a UTC interval from its first second to its last day at
		// TimeOfDay.LAST.
		assertEquals(UTC_Interval.valueOf(start, UTC.valueOf(jan(31), TimeOfDay.LAST)),
				UTC_Interval.TYPE.convert(MonthInterval.valueOf(Month.valueOf(2024, 1))));
		// An interval of many seconds refuses to list its points, but one built from a single
		// point lists just that point.
		assertThrows(UnsupportedOperationException.class, minute::toListOfPoints);
		assertEquals(ReadableDataList.valueOf(IList.of(start)), UTC_Interval.valueOf(start).toListOfPoints());
	}
}
