package ln.base_data.text;

import ln.base_data.Data;
import ln.base_data.locale.DataFormatContext;

/**
 * A value that is a text.
 */
public interface UnicodeData<T extends Data> extends Data<T>, CharSequence {

	String stringValue();

	/**
	 * Orders this value before (negative), with (0) or after (positive) another of its type, under
	 * the rules of the format context where the type needs them.
	 */
	int compareTo(T other, DataFormatContext context);
}
