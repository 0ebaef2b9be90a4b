package ln.base_util;

import java.time.YearMonth;

/** Stand-in for ln.base_util.DateUtil: calendar facts in the proleptic Gregorian calendar. */
public final class DateUtil {

	private DateUtil() {
	}

	/**
	 * Number of days of the month (1 to 12) in the year, e.g. 29 for February 2024. A month outside
	 * 1 to 12 gives 0, so no day of it counts as valid.
	 */
	public static int getLastDayOfMonth(final int year, final int month) {
		if (month < 1 || month > 12) {
			return 0;
		}
		return YearMonth.of(year, month).lengthOfMonth();
	}
}
