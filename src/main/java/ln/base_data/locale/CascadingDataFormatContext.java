package ln.base_data.locale;

import java.text.Collator;
import java.util.Locale;
import java.util.Objects;

import ln.base_data.InvalidDataException;
import ln.base_data.locale.dict.Dictionary;
import ln.base_data.locale.format.Format;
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
import ln.base_locale.UINegativeNumberFormat;
import ln.base_locale.UINumberFormat;

/**
 * A format context whose settings can be changed one at a time, each change giving a new context
 * that keeps the other settings. Its translations come from its dictionary, in its language.
 */
public final class CascadingDataFormatContext implements DataFormatContext {

	/**
	 * Gives TextBlock.NIL for every text, so a context built with it never finds a translation.
	 */
	private static final Dictionary NO_TRANSLATIONS = (lang, text) -> TextBlock.NIL;

	/**
	 * All fields are final, so a context never changes. Each with method returns a new context and
	 * leaves this one as it was.
	 */
	private final LanguageTag language;
	private final Dictionary dictionary;
	private final UINumberFormat numberFormat;
	private final UINegativeNumberFormat negativeNumberFormat;
	private final DateTimeSettings dateTime;

	/**
	 * The German context with no translations.
	 */
	public CascadingDataFormatContext() {
		// The default uses dot grouping, comma decimals, a minus sign, and the German date and
		// time settings.
		this(LanguageTag.de_DE, NO_TRANSLATIONS, UINumberFormat.DOT_GROUPING_SEPARATOR_WITH_COMMA_DECIMAL_SEPARATOR, UINegativeNumberFormat.MINUS_SIGN, DateTimeSettings.GERMAN);
	}

	private CascadingDataFormatContext(LanguageTag language, Dictionary dictionary, UINumberFormat numberFormat, UINegativeNumberFormat negativeNumberFormat, DateTimeSettings dateTime) {
		// Only the language and the dictionary are checked for null. The number formats and date
		// settings are stored as given.
		this.language = Objects.requireNonNull(language, "language");
		this.dictionary = Objects.requireNonNull(dictionary, "dictionary");
		this.numberFormat = numberFormat;
		this.negativeNumberFormat = negativeNumberFormat;
		this.dateTime = dateTime;
	}

	/**
	 * This context in another language, with the same dictionary.
	 */
	public CascadingDataFormatContext withLanguage(LanguageTag language) {
		// Translations are still looked up in the same dictionary, but under the new language.
		return new CascadingDataFormatContext(language, this.dictionary, this.numberFormat, this.negativeNumberFormat, this.dateTime);
	}

	/**
	 * This context with its translations from another dictionary.
	 */
	public CascadingDataFormatContext withDictionary(Dictionary dictionary) {
		return new CascadingDataFormatContext(this.language, dictionary, this.numberFormat, this.negativeNumberFormat, this.dateTime);
	}

	public CascadingDataFormatContext withNumberFormat(UINumberFormat format) {
		return new CascadingDataFormatContext(this.language, this.dictionary, format, this.negativeNumberFormat, this.dateTime);
	}

	public CascadingDataFormatContext withNegativeNumberFormat(UINegativeNumberFormat format) {
		return new CascadingDataFormatContext(this.language, this.dictionary, this.numberFormat, format, this.dateTime);
	}

	@Override
	public Text getNILText() {
		// NIL formats to Text.NIL in every language.
		return Text.NIL;
	}

	@Override
	public LanguageTag getLanguage() {
		return this.language;
	}

	@Override
	public TextBlock translate(TextBlock source) {
		// Where the dictionary has no translation, the result is TextBlock.NIL, not the source
		// text.
		return this.dictionary.translateIfPresent(this.language, source);
	}

	/**
	 * Compares with the collator of this context's language.
	 */
	@Override
	public int compareNaturalLanguageText(String text, String otherText) {
		// A collator is obtained on every call, from the string form of this context's language
		// tag.
		return Collator.getInstance(Locale.forLanguageTag(this.language.getLanguageTag().stringValue())).compare(text, otherText);
	}

	@Override
	public UINumberFormat getNumberFormat() {
		return this.numberFormat;
	}

	@Override
	public UINegativeNumberFormat getNegativeNumberFormat() {
		return this.negativeNumberFormat;
	}

	// date and time: the settings and their work are in DateTimeSettings

	/**
	 * This context with another date format for writing and reading dates.
	 *
	 * @param format one of the formats in DateFormats
	 */
	public CascadingDataFormatContext withDateFormat(Format<Date> format) {
		return withDateTime(this.dateTime.withDateFormat(format));
	}

	public CascadingDataFormatContext withTimeZone(TimeZone zone) {
		return withDateTime(this.dateTime.withTimeZone(zone));
	}

	@Override
	public CascadingDataFormatContext with(FormatHint hint) {
		// The hint is added to the hints already set; none of them is removed.
		return withDateTime(this.dateTime.with(hint));
	}

	/**
	 * The one place where the date and time settings go into a new context.
	 */
	private CascadingDataFormatContext withDateTime(DateTimeSettings settings) {
		// Language, dictionary and both number formats carry over unchanged; only the date and
		// time settings are replaced.
		return new CascadingDataFormatContext(this.language, this.dictionary, this.numberFormat, this.negativeNumberFormat, settings);
	}

	@Override
	public boolean contains(FormatHint hint) {
		return this.dateTime.contains(hint);
	}

	@Override
	public TimeZone getTimeZone() {
		return this.dateTime.getTimeZone();
	}

	@Override
	public Text format(Date date) {
		return this.dateTime.format(date);
	}

	@Override
	public Text format(Month month) {
		return this.dateTime.format(month);
	}

	@Override
	public Text format(MonthDay monthDay) {
		return this.dateTime.format(monthDay);
	}

	@Override
	public Text format(TimeData<?> time) {
		return this.dateTime.format(time);
	}

	@Override
	public Text format(PostingPeriod period) {
		return this.dateTime.format(period);
	}

	@Override
	public YearMonthDayParserResult parseDate(CharSequence text) throws InvalidDataException {
		return this.dateTime.parseDate(text);
	}

	@Override
	public YearMonthDayParserResult parseMonth(CharSequence text) throws InvalidDataException {
		return this.dateTime.parseMonth(text);
	}

	@Override
	public YearMonthDayParserResult parseMonthDay(CharSequence text) throws InvalidDataException {
		return this.dateTime.parseMonthDay(text);
	}

	@Override
	public TimeParserResult parseTime(CharSequence text) throws InvalidDataException {
		return this.dateTime.parseTime(text);
	}

	@Override
	public PostingPeriodParserResult parsePostingPeriod(CharSequence text) throws InvalidDataException {
		return this.dateTime.parsePostingPeriod(text);
	}

	/**
	 * A named hint on how values format, such as Date.JDBC; hints with the same name are equal.
	 */
	public static final class FormatHint {

		private final String name;

		/**
		 * The name must not be null, because equals and hashCode call methods on it.
		 */
		public FormatHint(String name) {
			this.name = name;
		}

		@Override
		public boolean equals(Object obj) {
			// Equality depends only on the name, so two hints created separately with the same
			// name count as one entry in a hint set.
			return obj instanceof FormatHint && ((FormatHint) obj).name.equals(this.name);
		}

		@Override
		public int hashCode() {
			return this.name.hashCode();
		}

		@Override
		public String toString() {
			return this.name;
		}
	}
}
