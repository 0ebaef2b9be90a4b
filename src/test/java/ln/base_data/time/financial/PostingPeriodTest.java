/*
 * Checks PostingPeriod, a year plus a period number that may go past 12. The tests cover its
 * factories, the count of periods between two values for a given number of periods per year, and
 * its text, format, binary and parse forms. They also cover conversion from Int32 and Date, and
 * range checks that must run before parts are stored in narrower types.
 */
package ln.base_data.time.financial;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;

import org.junit.jupiter.api.Test;

import ln.base_data.InvalidDataException;
import ln.base_data.locale.CascadingDataFormatContext;
import ln.base_data.num.Int32;
import ln.base_data.time.point.Date;
import ln.base_encode.DecodingException;
import ln.base_encode.Encodings;

/** PostingPeriod. */
class PostingPeriodTest {

	/**
	 * The default context, with German formats such as "11.2020".
	 */
	private static final CascadingDataFormatContext GERMAN = new CascadingDataFormatContext();

	@Test
	void postingPeriodJob() throws Exception {
		PostingPeriod november = PostingPeriod.valueOf(2020, 11);
		// Both factories return the identical instance for equal parts, and 0, 0 gives NIL.
		assertSame(november, PostingPeriod.tryValueOf(2020, 11));
		assertSame(PostingPeriod.NIL, PostingPeriod.valueOf(0, 0));
		// periodsBetween compares year*n+period. With n = 12, (2021*12+2)-(2020*12+11) = 3, in
		// either order; with n = 16 it is 16+2-11 = 7. A NIL side gives -1.
		assertEquals(3, november.periodsBetween(PostingPeriod.valueOf(2021, 2), 12));
		assertEquals(3, PostingPeriod.valueOf(2021, 2).periodsBetween(november, 12));
		assertEquals(7, november.periodsBetween(PostingPeriod.valueOf(2021, 2), 16));
		assertEquals(-1, november.periodsBetween(PostingPeriod.NIL, 12));

		assertEquals("2020-11", november.encode());
		assertEquals(november, PostingPeriod.TYPE.decode("2020-11"));
		assertEquals("11.2020", november.format(GERMAN).stringValue());
		// The numeric-prefixed form expects period.year, so the encode form "2020-05" is refused
		// there.
		assertEquals(PostingPeriod.valueOf(2020, 5), Encodings.decodeObject("111:5.2020", PostingPeriod.class));
		assertThrows(DecodingException.class, () -> Encodings.decodeObject("111:2020-05", PostingPeriod.class));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		november.streamTo(out);
		// The first streamed byte is pinned to 2 for this value.
		assertEquals(2, out.toByteArray()[0]);
		assertEquals(november, PostingPeriod.TYPE.decode(new ByteArrayInputStream(out.toByteArray())));

		// The two-digit year "20" reads as 2020, period 13 parses, and a missing year takes the
		// current one.
		assertEquals(PostingPeriod.valueOf(2020, 5), PostingPeriod.TYPE.parse("5.20", GERMAN));
		assertEquals(PostingPeriod.valueOf(2020, 13), PostingPeriod.TYPE.parse("13.2020", GERMAN));
		assertEquals(PostingPeriod.valueOf(LocalDate.now().getYear(), 13), PostingPeriod.TYPE.parse("13", GERMAN));
		// The Int32 is read as year*100+period, so 202013 gives 2020 period 13; a Date gives its
		// year and month.
		assertEquals(PostingPeriod.valueOf(2020, 13), PostingPeriod.TYPE.convert(Int32.valueOf(202013)));
		assertEquals(PostingPeriod.valueOf(2024, 3), PostingPeriod.TYPE.convert(Date.valueOf(2024, 3, 7)));
	}

	@Test
	void outOfRangeIsRefusedBeforeItIsNarrowed() {
		// 261 keeps 5 in its low byte and 67289 keeps 1753 in its low 16 bits, so each would pass
		// if narrowed before checking. Period 100 and year 1752 are out of range as they stand.
		assertThrows(InvalidDataException.class, () -> PostingPeriod.tryValueOf(2020, 100));
		assertThrows(InvalidDataException.class, () -> PostingPeriod.tryValueOf(2020, 261));
		assertThrows(InvalidDataException.class, () -> PostingPeriod.tryValueOf(67289, 1));
		assertThrows(InvalidDataException.class, () -> PostingPeriod.tryValueOf(1752, 1));
		assertThrows(InvalidDataException.class, () -> PostingPeriod.TYPE.parse("261.2020", GERMAN));
		assertThrows(DecodingException.class, () -> PostingPeriod.TYPE.decode("2020-261"));
	}
}
