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
	 * The translation of a German source text into the language of this context, or TextBlock.NIL
	 * where there is none.
	 */
	TextBlock translate(TextBlock source);

	UINumberFormat getNumberFormat();

	UINegativeNumberFormat getNegativeNumberFormat();

	/**
	 * Compares two texts in the natural order of the context's language, as a sorted list shows
	 * them.
	 */
	int compareNaturalLanguageText(String text, String other);
}
