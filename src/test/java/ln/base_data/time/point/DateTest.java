/*
 * Checks Date: month arithmetic with day clamping, range bounds, weekday and week numbers, and the
 * text, compact and JDBC forms. It also checks German parsing with missing parts taken from today,
 * a round trip for each DateFormats entry, and conversions. GERMAN is the default context and is
 * also used by DateTimeTest.
 */
package ln.base_data.time.point;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.time.LocalDate;
import java.util.Map;

import org.junit.jupiter.api.Test;

import ln.base_data.InvalidDataException;
import ln.base_data.locale.CascadingDataFormatContext;
import ln.base_data.locale.format.AbstractFormatBuilder;
import ln.base_data.locale.format.Format;
import ln.base_data.num.Int32;
import ln.base_data.time.financial.PostingPeriod;
import ln.base_data.time.period.Months;
import ln.base_data.time.point.formats.DateFormats;
import ln.base_encode.DecodingException;
import ln.base_encode.Encodings;

/** Date and DateFormats. */
class DateTest {

	static final CascadingDataFormatContext GERMAN = new CascadingDataFormatContext();

	/**
	 * 2024-03-07, a Thursday in week 10.
	 */
	private final Date date = Date.valueOf(2024, 3, 7);

	@Test
	void dateJob() throws Exception {
		// Adding months clamps to the target month's last day. Jan 31 plus one month is Feb 29 in
		// 2024, and Feb 29 minus twelve months is Feb 28, 2023.
		assertEquals(Date.valueOf(2024, 2, 29), Date.valueOf(2024, 1, 31).addMonths(Months.valueOf(1)));
		assertEquals(Date.valueOf(2023, 2, 28), Date.valueOf(2024, 2, 29).addMonths(Months.valueOf(-12)));
		// Stepping past LAST or before FIRST gives NIL rather than wrapping, and 1752-12-31 lies
		// below the range.
		assertSame(Date.NIL, Date.LAST.next());
		assertSame(Date.NIL, Date.FIRST.previous());
		assertThrows(InvalidDataException.class, () -> Date.tryValueOf(1752, 12, 31));
		assertThrows(IllegalArgumentException.class, () -> Date.TYPE.convert(Int32.valueOf(17521231)));

		// getDayOfWeek counts from Monday as 0, giving 3 for Thursday; getGregorianDayInWeek
		// counts from Sunday as 1, giving 5.
		assertEquals(3, date.getDayOfWeek());
		assertEquals(5, date.getGregorianDayInWeek());
		assertEquals("Donnerstag", date.getDayAsText().format(GERMAN).stringValue());
		assertEquals(10, date.getWeekOfYear());
		// 2021-01-03, a Sunday, falls in week 53 of the year before, and this date's week runs
		// from Monday the 4th to Sunday the 10th.
		assertEquals(53, Date.valueOf(2021, 1, 3).getWeekOfYear());
		assertEquals(Date.valueOf(2024, 3, 4), date.getFirstDayOfCurrentWeek());
		assertEquals(Date.valueOf(2024, 3, 10), date.getLastDayOfCurrentWeek());

		// encode pads month and day, and decode requires that padding.
		assertEquals("2024-03-07", date.encode());
		assertEquals(date, Date.TYPE.decode("2024-03-07"));
		assertThrows(DecodingException.class, () -> Date.TYPE.decode("2024-3-07"));
		// The numeric-prefixed form takes yyyymmdd digits and refuses a day that does not exist,
		// such as February 30.
		assertEquals(date, Encodings.decodeObject("101:20240307", Date.class));
		assertThrows(DecodingException.class, () -> Encodings.decodeObject("101:20240230", Date.class));

		// German parsing accepts a two-digit year and unpadded parts, and adding the JDBC hint
		// switches the output to an escape form.
		assertEquals(date, Date.TYPE.parse("7.3.24", GERMAN));
		assertEquals("07.03.2024", date.format(GERMAN).stringValue());
		assertEquals("{d '2024-03-07'}", date.format(GERMAN.with(Date.JDBC)).stringValue());

		// Int32 yyyymmdd values, a posting period (giving its first day) and a UTC time all
		// convert; even 23:59:59 UTC still gives March 7.
		assertEquals(date, Date.TYPE.convert(Int32.valueOf(20240307)));
		assertEquals(Date.valueOf(2020, 5, 1), Date.TYPE.convert(PostingPeriod.valueOf(2020, 5)));
		assertEquals(date, Date.TYPE.convert(UTC.valueOf(2024, 3, 7, 23, 59, 59)));
	}

	@Test
	void eachDateFormatWritesAndReadsBack() throws InvalidDataException {
		// Each format is paired with its expected text for the same date; for each, direct format,
		// context format and parse must agree.
		Map<Format<Date>, String> texts = Map.of(DateFormats.DD_MM_YYYY, "07.03.2024", DateFormats.MM_DD_YYYY, "03/07/2024",
				DateFormats.ISO8601, "2024-03-07", DateFormats.DD_MM_YYYY_HYPHENATED, "07-03-2024",
				DateFormats.YYYY_MM_DD_DOTTED, "2024.03.07", DateFormats.DD_MM_YYYY_SLASHED, "07/03/2024",
				DateFormats.DD_MM_YYYY_UNDERSCORED, "07_03_2024");
		for (Map.Entry<Format<Date>, String> e : texts.entrySet()) {
			CascadingDataFormatContext context = GERMAN.withDateFormat(e.getKey());
			assertEquals(e.getValue(), e.getKey().format(date).stringValue());
			assertEquals(e.getValue(), date.format(context).stringValue());
			assertEquals(date, Date.TYPE.parse(e.getValue(), context));
		}
		// A format built with nothing set is refused by withDateFormat.
		assertThrows(IllegalArgumentException.class, () -> GERMAN.withDateFormat(new AbstractFormatBuilder<Format<Date>, Date>() { }.build()));
	}

	@Test
	void partsLeftOutAreTodaysAndBadTextIsRefused() throws InvalidDataException {
		LocalDate today = LocalDate.now();
		// Parsing trims spaces. A missing year takes the current one, and a lone day also takes
		// the current month.
		assertEquals(Date.valueOf(today.getYear(), 3, 7), Date.TYPE.parse(" 07.03. ", GERMAN));
		assertEquals(Date.valueOf(today.getYear(), today.getMonthValue(), 1), Date.TYPE.parse("1", GERMAN));
		assertEquals(Date.valueOf(1999, 3, 7), Date.TYPE.parse("7.3.1999", GERMAN));
		// Trailing text, a slashed date in this context, February 31, a five-digit year, a missing
		// day and a year below the range are each refused.
		for (String bad : new String[]{"07.03.2024x", "7/3/2024", "31.02.2024", "7.3.12345", ".3.2024", "7.3.1752"}) {
			assertThrows(InvalidDataException.class, () -> Date.TYPE.parse(bad, GERMAN), bad);
		}
	}
}
