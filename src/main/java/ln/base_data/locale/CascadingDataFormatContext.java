package ln.base_data.locale;

import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;

/**
 * A format context whose settings can be changed one at a time, each change giving a new context
 * that keeps the other settings.
 */
public final class CascadingDataFormatContext implements DataFormatContext {

	/**
	 * The German context with no translations.
	 */
	public CascadingDataFormatContext() {
	}

	@Override
	public Text getNILText() {
		return Text.NIL;
	}

	@Override
	public TextBlock translate(TextBlock source) {
		return TextBlock.NIL;
	}
}
