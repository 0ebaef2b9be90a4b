package ln.base_data.locale;

import java.text.Collator;
import java.util.Locale;

import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_locale.UINegativeNumberFormat;
import ln.base_locale.UINumberFormat;

/**
 * A format context whose settings can be changed one at a time, each change giving a new context
 * that keeps the other settings.
 */
public final class CascadingDataFormatContext implements DataFormatContext {

	private final UINumberFormat numberFormat;
	private final UINegativeNumberFormat negativeNumberFormat;

	/**
	 * The German context with no translations.
	 */
	public CascadingDataFormatContext() {
		this(UINumberFormat.DOT_GROUPING_SEPARATOR_WITH_COMMA_DECIMAL_SEPARATOR, UINegativeNumberFormat.MINUS_SIGN);
	}

	private CascadingDataFormatContext(UINumberFormat numberFormat, UINegativeNumberFormat negativeNumberFormat) {
		this.numberFormat = numberFormat;
		this.negativeNumberFormat = negativeNumberFormat;
	}

	public CascadingDataFormatContext withNumberFormat(UINumberFormat format) {
		return new CascadingDataFormatContext(format, this.negativeNumberFormat);
	}

	public CascadingDataFormatContext withNegativeNumberFormat(UINegativeNumberFormat format) {
		return new CascadingDataFormatContext(this.numberFormat, format);
	}

	@Override
	public Text getNILText() {
		return Text.NIL;
	}

	@Override
	public TextBlock translate(TextBlock source) {
		return TextBlock.NIL;
	}

	@Override
	public UINumberFormat getNumberFormat() {
		return this.numberFormat;
	}

	@Override
	public UINegativeNumberFormat getNegativeNumberFormat() {
		return this.negativeNumberFormat;
	}

	// natural language order

	/**
	 * Compares with a collator for the context's language, German.
	 */
	@Override
	public int compareNaturalLanguageText(String text, String other) {
		return Collator.getInstance(Locale.GERMAN).compare(text, other);
	}
}
