/*
 * Checks the three month types through their TYPE objects and value methods: formatting in the
 * German context and with named formats, parsing and decoding back, conversion from other values,
 * and calendar arithmetic. Values are built with valueOf and compared by equals, or by identity
 * where the test expects one shared instance per value.
 */
package ln.base_data.time.point;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import ln.base_data.InvalidDataException;
import ln.base_data.num.Int32;
import ln.base_data.time.period.Days;
import ln.base_data.time.period.Months;
import ln.base_data.time.point.formats.MonthFormats;
import ln.base_data.time.point.formats.MonthOfYearFormats;

/** Month, MonthDay and MonthOfYear with their formats. */
class MonthTest {

	private static final ln.base_data.locale.CascadingDataFormatContext GERMAN = DateTest.GERMAN;

	@Test
	void monthJob() throws Exception {
		Month march = Month.valueOf(2024, 3);
		// With no format chosen, the context writes the same text that NUMERIC_NAME gives below.
		assertEquals("03.2024", march.format(GERMAN).stringValue());
		assertEquals("März 2024", march.format(GERMAN.with(Month.NAME)).stringValue());
		assertEquals("Mär 24", march.format(GERMAN.with(Month.SHORT_NAME)).stringValue());
		assertEquals("03.2024", march.format(GERMAN.with(Month.NUMERIC_NAME)).stringValue());
		assertEquals("03.24", march.format(GERMAN.with(Month.SHORT_NUMERIC_NAME)).stringValue());
		assertEquals("2024-03", MonthFormats.ISO8601.format(march).stringValue());
		assertEquals("03/2024", MonthFormats.MM_SLASH_YYYY.format(march).stringValue());
		// Parsing accepts a one-digit month and a two-digit year, so "3.24" reads back as March
		// 2024.
		assertEquals(march, Month.TYPE.parse("3.24", GERMAN));
		assertEquals(march, Month.TYPE.decode(march.encode()));
		assertEquals(Date.valueOf(2024, 2, 29), Month.valueOf(2024, 2).getLastDayOfMonth());
		// Going 13 months back from January 2024 is one year back, to January 2023, plus one more
		// month, which gives December 2022.
		assertEquals(Month.valueOf(2022, 12), Month.valueOf(2024, 1).add(Months.valueOf(-13)));
		// The last month has no successor, so next yields the shared NIL value rather than
		// throwing.
		assertSame(Month.NIL, Month.LAST.next());
		// Six digits are read as year and month, so 202403 is March 2024. Eight digits add a day,
		// which is dropped, as in 20240315. That day must still be a real date, so 20240230 is
		// refused.
		assertEquals(march, Month.TYPE.convert(Int32.valueOf(202403)));
		assertEquals(march, Month.TYPE.convert(Int32.valueOf(20240315)));
		assertThrows(IllegalArgumentException.class, () -> Month.TYPE.convert(Int32.valueOf(20240230)));
	}

	@Test
	void monthDayJob() throws Exception {
		// February 29 is valid here because a MonthDay carries no year.
		MonthDay leapDay = MonthDay.valueOf(2, 29);
		assertEquals("29.02.", leapDay.format(GERMAN).stringValue());
		assertEquals(leapDay, MonthDay.TYPE.parse("29.2.", GERMAN));
		assertEquals("02-29", leapDay.encode());
		assertEquals(MonthDay.valueOf(3, 1), leapDay.next());
		// December 31 wraps to January 1.
		assertEquals(MonthDay.valueOf(1, 1), MonthDay.valueOf(12, 31).next());
		// The days run in a cycle of 366 that includes February 29. Adding 365 days to March 1
		// therefore ends one day short of it, on February 29.
		assertEquals(leapDay, MonthDay.valueOf(3, 1).add(Days.valueOf(365)));
		assertEquals(Days.valueOf(1), leapDay.periodBetween(MonthDay.valueOf(3, 1)));
		// A month of the year converts to its first day.
		assertEquals(MonthDay.valueOf(3, 1), MonthDay.TYPE.convert(MonthOfYear.valueOf(3)));
		// April has only 30 days, so "31.4." is refused.
		assertThrows(InvalidDataException.class, () -> MonthDay.TYPE.parse("31.4.", GERMAN));
	}

	@Test
	void monthOfYearJob() throws Exception {
		MonthOfYear march = MonthOfYear.valueOf(3);
		assertEquals("März", march.format(GERMAN).stringValue());
		assertEquals("Mär", march.format(GERMAN.with(MonthOfYear.SHORT_NAME)).stringValue());
		assertEquals("03", MonthOfYearFormats.MM.format(march).stringValue());
		assertEquals("03", march.encode());
		// decode and parse hand back the same instance as valueOf. parse takes the abbreviated
		// name in lower case, the full name or the plain number.
		assertSame(march, MonthOfYear.TYPE.decode("03"));
		assertSame(march, MonthOfYear.TYPE.parse("mär", GERMAN));
		assertSame(march, MonthOfYear.TYPE.parse("März", GERMAN));
		assertSame(march, MonthOfYear.TYPE.parse("3", GERMAN));
		// Converting a Month drops its year. The number 13 lies outside the months and is refused.
		assertSame(march, MonthOfYear.TYPE.convert(Month.valueOf(2024, 3)));
		assertThrows(IllegalArgumentException.class, () -> MonthOfYear.TYPE.convert(Int32.valueOf(13)));
	}

	@Test
	void monthOfYearRunsInACycle() {
		// Arithmetic wraps modulo 12. December plus one is January. January minus 14 is 1 − 14 =
		// −13, and adding 24 gives 11, November.
		assertSame(MonthOfYear.FIRST, MonthOfYear.LAST.add(Months.valueOf(1)));
		assertSame(MonthOfYear.valueOf(11), MonthOfYear.FIRST.add(Months.valueOf(-14)));
		// periodBetween is not wrapped: from November (11) to February (2) it gives 2 − 11 = −9,
		// not the forward +3.
		assertEquals(Months.valueOf(-9), MonthOfYear.valueOf(11).periodBetween(MonthOfYear.valueOf(2)));
		// NIL stays NIL under addition.
		assertSame(MonthOfYear.NIL, MonthOfYear.NIL.add(Months.valueOf(1)));
	}
}
