package ln.base_data.locale;

import ln.base_locale.UINegativeNumberFormat;
import ln.base_locale.UINumberFormat;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;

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

	UINumberFormat getNumberFormat();

	UINegativeNumberFormat getNegativeNumberFormat();

	/**
	 * Orders two texts as the language of this context sorts words: negative, 0 or positive.
	 */
	int compareNaturalLanguageText(String text, String otherText);
}
