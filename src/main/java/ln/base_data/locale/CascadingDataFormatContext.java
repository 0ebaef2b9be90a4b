package ln.base_data.locale;

import java.text.Collator;
import java.util.Locale;
import java.util.Objects;

import ln.base_data.locale.dict.Dictionary;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_locale.UINegativeNumberFormat;
import ln.base_locale.UINumberFormat;

/**
 * A format context whose settings can be changed one at a time, each change giving a new context
 * that keeps the other settings. Its translations come from its dictionary, in its language.
 */
public final class CascadingDataFormatContext implements DataFormatContext {

	private static final Dictionary NO_TRANSLATIONS = (lang, text) -> TextBlock.NIL;

	private final LanguageTag language;
	private final Dictionary dictionary;
	private final UINumberFormat numberFormat;
	private final UINegativeNumberFormat negativeNumberFormat;

	/**
	 * The German context with no translations.
	 */
	public CascadingDataFormatContext() {
		this(LanguageTag.de_DE, NO_TRANSLATIONS, UINumberFormat.DOT_GROUPING_SEPARATOR_WITH_COMMA_DECIMAL_SEPARATOR, UINegativeNumberFormat.MINUS_SIGN);
	}

	private CascadingDataFormatContext(LanguageTag language, Dictionary dictionary, UINumberFormat numberFormat, UINegativeNumberFormat negativeNumberFormat) {
		this.language = Objects.requireNonNull(language, "language");
		this.dictionary = Objects.requireNonNull(dictionary, "dictionary");
		this.numberFormat = numberFormat;
		this.negativeNumberFormat = negativeNumberFormat;
	}

	/**
	 * This context in another language, with the same dictionary.
	 */
	public CascadingDataFormatContext withLanguage(LanguageTag language) {
		return new CascadingDataFormatContext(language, this.dictionary, this.numberFormat, this.negativeNumberFormat);
	}

	/**
	 * This context with its translations from another dictionary.
	 */
	public CascadingDataFormatContext withDictionary(Dictionary dictionary) {
		return new CascadingDataFormatContext(this.language, dictionary, this.numberFormat, this.negativeNumberFormat);
	}

	public CascadingDataFormatContext withNumberFormat(UINumberFormat format) {
		return new CascadingDataFormatContext(this.language, this.dictionary, format, this.negativeNumberFormat);
	}

	public CascadingDataFormatContext withNegativeNumberFormat(UINegativeNumberFormat format) {
		return new CascadingDataFormatContext(this.language, this.dictionary, this.numberFormat, format);
	}

	@Override
	public Text getNILText() {
		return Text.NIL;
	}

	@Override
	public LanguageTag getLanguage() {
		return this.language;
	}

	@Override
	public TextBlock translate(TextBlock source) {
		return this.dictionary.translateIfPresent(this.language, source);
	}

	/**
	 * Compares with the collator of this context's language.
	 */
	@Override
	public int compareNaturalLanguageText(String text, String otherText) {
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
}
