package ln.base_data.locale;

import ln.base_locale.UINegativeNumberFormat;
import ln.base_locale.UINumberFormat;
import ln.base_data.InvalidDataException;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_data.time.TimeData;
import ln.base_data.time.financial.PostingPeriod;
import ln.base_data.time.financial.PostingPeriodParserResult;
import ln.base_data.time.period.parsers.TimeParserResult;
import ln.base_data.time.point.Date;
import ln.base_data.time.point.Month;
import ln.base_data.time.point.MonthDay;
import ln.base_data.time.point.TimeZone;
import ln.base_data.time.point.parsers.YearMonthDayParserResult;

/**
 * The settings that values are formatted and parsed under: language, translations, number, date
 * and time formats.
 */
public interface DataFormatContext {

	/**
	 * The text that a NIL value formats to.
	 */
	Text getNILText();

	/**
	 * The language that values are formatted in.
	 */
	LanguageTag getLanguage();

	/**
	 * The translation of a German source text into the language of this context, or TextBlock.NIL
	 * where there is none.
	 */
	TextBlock translate(TextBlock source);

	/**
	 * The grouping and decimal separators used to write numbers and to read them back.
	 */
	UINumberFormat getNumberFormat();

	/**
	 * How a negative number is marked when written.
	 */
	UINegativeNumberFormat getNegativeNumberFormat();

	/**
	 * Orders two texts as the language of this context sorts words: negative, 0 or positive.
	 */
	int compareNaturalLanguageText(String text, String otherText);

	// date and time

	/**
	 * Whether the hint is set; hints with the same name are one hint.
	 */
	boolean contains(CascadingDataFormatContext.FormatHint hint);

	/**
	 * This context with the hint set as well.
	 */
	DataFormatContext with(CascadingDataFormatContext.FormatHint hint);

	/**
	 * The zone that UTC time stamps are shown in and local date and time are read in.
	 */
	TimeZone getTimeZone();

	/**
	 * Written in this context's date format.
	 */
	Text format(Date date);

	Text format(Month month);

	Text format(MonthDay monthDay);

	/**
	 * A time of day or a period of time, in 24-hour form.
	 */
	Text format(TimeData<?> time);

	Text format(PostingPeriod period);

	/**
	 * Reads a date as the date format of this context writes it; the year and month may be left
	 * out. Ranges are not checked.
	 *
	 * @throws InvalidDataException if the text does not have that form
	 */
	YearMonthDayParserResult parseDate(CharSequence text) throws InvalidDataException;

	/**
	 * Reads a month and year. Text that does not have that form throws InvalidDataException.
	 */
	YearMonthDayParserResult parseMonth(CharSequence text) throws InvalidDataException;

	/**
	 * Reads a day and month with no year. Text that does not fit throws InvalidDataException.
	 */
	YearMonthDayParserResult parseMonthDay(CharSequence text) throws InvalidDataException;

	TimeParserResult parseTime(CharSequence text) throws InvalidDataException;

	/**
	 * Reads a posting period and year. Text that does not fit throws InvalidDataException.
	 */
	PostingPeriodParserResult parsePostingPeriod(CharSequence text) throws InvalidDataException;
}
