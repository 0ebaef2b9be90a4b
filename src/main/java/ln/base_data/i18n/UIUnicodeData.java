package ln.base_data.i18n;

import ln.base_data.locale.DataFormatContext;
import ln.base_data.text.UnicodeData;

/**
 * A text of the user interface, shown in the language of a format context.
 */
public interface UIUnicodeData {

	UnicodeData translate(DataFormatContext context);
}
