/*
 * Each with method builds a new instance holding the date and time settings. The constructor
 * derives the date parser from the date format, so changing the format changes parsing too. Only
 * dates follow the chosen format; months, days of a month and posting periods use fixed patterns.
 * Each parse method runs a parser and passes the result through valid, which turns an invalid
 * result into an InvalidDataException.
 */
package ln.base_data.locale;

import java.util.HashSet;
import java.util.Set;

import ln.base_data.InvalidDataException;
import ln.base_data.locale.format.Format;
import ln.base_data.locale.parse.ParserResult;
import ln.base_data.text.CharBuffer;
import ln.base_data.text.Text;
import ln.base_data.time.TimeData;
import ln.base_data.time.financial.PostingPeriod;
import ln.base_data.time.financial.PostingPeriodParserResult;
import ln.base_data.time.period.parsers.TimeParser;
import ln.base_data.time.period.parsers.TimeParserResult;
import ln.base_data.time.point.Date;
import ln.base_data.time.point.Month;
import ln.base_data.time.point.MonthDay;
import ln.base_data.time.point.TimeZone;
import ln.base_data.time.point.formats.DateFormats;
import ln.base_data.time.point.formats.MonthFormats;
import ln.base_data.time.point.parsers.YearMonthDayParser;
import ln.base_data.time.point.parsers.YearMonthDayParserResult;

/**
 * The date and time part of a CascadingDataFormatContext: the date format, the time zone and the
 * format hints, with the formatting and parsing of dates, months, days of a month, times and
 * posting periods. The German default writes 07.03.2024, 03.2024, 07.03., 14:05:09 and 05.2020 and
 * uses the zone Europe/Berlin, whatever the zone of the JVM. Immutable.
 */
final class DateTimeSettings {

	/**
	 * Starts with no hints, held in an immutable empty set.
	 */
	static final DateTimeSettings GERMAN = new DateTimeSettings(DateFormats.DD_MM_YYYY, TimeZone.EUROPE_BERLIN, Set.of());

	private final Format<Date> dateFormat;
	private final YearMonthDayParser dateParser;
	private final TimeZone timeZone;
	/**
	 * Always an immutable set (Set.of or Set.copyOf), so instances can share it without copying.
	 */
	private final Set<CascadingDataFormatContext.FormatHint> hints;

	private DateTimeSettings(Format<Date> dateFormat, TimeZone timeZone, Set<CascadingDataFormatContext.FormatHint> hints) {
		this.dateFormat = dateFormat;
		this.dateParser = YearMonthDayParser.forDateFormat(dateFormat);
		this.timeZone = timeZone;
		this.hints = hints;
	}

	DateTimeSettings withDateFormat(Format<Date> format) {
		return new DateTimeSettings(format, this.timeZone, this.hints);
	}

	DateTimeSettings withTimeZone(TimeZone zone) {
		return new DateTimeSettings(this.dateFormat, zone, this.hints);
	}

	DateTimeSettings with(CascadingDataFormatContext.FormatHint hint) {
		// Copy, add, then freeze again: adding a hint with a name already present leaves an equal
		// set.
		Set<CascadingDataFormatContext.FormatHint> more = new HashSet<>(this.hints);
		more.add(hint);
		return new DateTimeSettings(this.dateFormat, this.timeZone, Set.copyOf(more));
	}

	boolean contains(CascadingDataFormatContext.FormatHint hint) {
		return this.hints.contains(hint);
	}

	TimeZone getTimeZone() {
		return this.timeZone;
	}

	Text format(Date date) {
		return this.dateFormat.format(date);
	}

	Text format(Month month) {
		return MonthFormats.MM_DOT_YYYY.format(month);
	}

	Text format(MonthDay monthDay) {
		CharBuffer buffer = new CharBuffer();
		// Day 7 of month 3 gives "07.03.", with the trailing dot after the month.
		buffer.appendWithLeadingZero(monthDay.getDay(), 2).append('.');
		buffer.appendWithLeadingZero(monthDay.getMonth(), 2).append('.');
		return Text.valueOf(buffer);
	}

	/**
	 * The text form of times is already the 24-hour form, e.g. 14:05:09,250 or -1:02:03.
	 */
	Text format(TimeData<?> time) {
		return Text.valueOf(time.encode());
	}

	Text format(PostingPeriod period) {
		CharBuffer buffer = new CharBuffer();
		// Period 5 of year 2020 gives "05.2020": the period is padded to two digits, the year to
		// four.
		buffer.appendWithLeadingZero(period.getPeriodInYear(), 2).append('.');
		buffer.appendWithLeadingZero(period.getYear(), 4);
		return Text.valueOf(buffer);
	}

	YearMonthDayParserResult parseDate(CharSequence text) throws InvalidDataException {
		return valid(this.dateParser.parse(text));
	}

	YearMonthDayParserResult parseMonth(CharSequence text) throws InvalidDataException {
		// Months and days of a month use fixed parsers, whatever the date format.
		return valid(YearMonthDayParser.MM_YYYY.parse(text));
	}

	YearMonthDayParserResult parseMonthDay(CharSequence text) throws InvalidDataException {
		return valid(YearMonthDayParser.DD_MM.parse(text));
	}

	TimeParserResult parseTime(CharSequence text) throws InvalidDataException {
		return valid(TimeParser.TIME.parse(text));
	}

	/**
	 * A posting period is written like a month, period first: 05.2020.
	 */
	PostingPeriodParserResult parsePostingPeriod(CharSequence text) throws InvalidDataException {
		// Going through parseMonth means invalid text throws before any result is built; "05.2020"
		// gives period 5 and year 2020.
		YearMonthDayParserResult month = parseMonth(text);
		return new PostingPeriodParserResult(text, month.getYear(), month.getMonth());
	}

	private static <R extends ParserResult> R valid(R result) throws InvalidDataException {
		// The exception carries the whole text that was read, not just the place where reading
		// failed.
		if (result.isInvalid()) {
			throw InvalidDataException.notParsable(result.getTextToParse());
		}
		return result;
	}
}
