/*
 * Sends one value of each time type, plus Date.NIL, through both Encodings round trips. One is
 * encodeObject text decoded as Data; the other is streamObject bytes decoded with no class at all.
 * Equality with the original shows each value was rebuilt exactly, with its concrete type.
 */
package ln.base_data.time;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.Test;

import ln.base_data.Data;
import ln.base_data.time.financial.PostingPeriod;
import ln.base_data.time.interval.DateInterval;
import ln.base_data.time.interval.MonthInterval;
import ln.base_data.time.interval.UTC_Interval;
import ln.base_data.time.period.Days;
import ln.base_data.time.period.Months;
import ln.base_data.time.period.Time;
import ln.base_data.time.period.TimeMS;
import ln.base_data.time.period.TimeNano;
import ln.base_data.time.point.Date;
import ln.base_data.time.point.DateTime;
import ln.base_data.time.point.Month;
import ln.base_data.time.point.MonthDay;
import ln.base_data.time.point.MonthOfYear;
import ln.base_data.time.point.TimeOfDay;
import ln.base_data.time.point.TimeOfDayMS;
import ln.base_data.time.point.TimeOfDayNano;
import ln.base_data.time.point.UTC;
import ln.base_data.time.point.UTC_MS;
import ln.base_data.time.point.UTC_Nano;
import ln.base_encode.Encodings;

/** Every time type is found by its id, in the text and in the binary form. */
class TimeRegistryTest {

	@Test
	void everyTimeTypeDecodesThroughTheRegistry() throws Exception {
		// The leap day 2024-02-29 and several negative periods are among the samples, so day
		// checks and signs must survive each round trip.
		Date date = Date.valueOf(2024, 2, 29);
		List<Data<?>> values = List.of(date, DateTime.valueOf(2024, 2, 29, 23, 59, 58), Month.valueOf(2024, 2),
				MonthDay.valueOf(2, 29), MonthOfYear.valueOf(2), TimeOfDay.valueOf(1, 2, 3), TimeOfDayMS.valueOf(1, 2, 3, 4),
				TimeOfDayNano.valueOf(1, 2, 3, 5), UTC.valueOf(2024, 2, 29, 1, 2, 3), UTC_MS.valueOf(2024, 2, 29, 1, 2, 3, 4),
				UTC_Nano.valueOf(2024, 2, 29, 1, 2, 3, 5), Time.valueOf(-1, -2, -3), TimeMS.valueOf(1, 2, 3, 4),
				TimeNano.valueOf(-1, 0, 0, -5), Days.valueOf(-3), Months.valueOf(14), DateInterval.valueOf(date, date.next()),
				MonthInterval.valueOf(Month.FIRST, Month.LAST), UTC_Interval.valueOf(UTC.FIRST, UTC.LAST),
				PostingPeriod.valueOf(2020, 13), Date.NIL);
		for (Data<?> value : values) {
			// The third argument prints the encoded text when a value fails, showing which type
			// broke.
			assertEquals(value, Encodings.decodeObject(value.encodeObject(), Data.class), value.encodeObject());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			value.streamObject(out);
			// Without a target class, the stream alone must say which type to build.
			assertEquals(value, Encodings.decodeObject(new ByteArrayInputStream(out.toByteArray())));
		}
	}
}
