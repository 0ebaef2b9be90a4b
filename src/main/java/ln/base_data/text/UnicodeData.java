package ln.base_data.text;

import ln.base_data.Data;

/**
 * A value that is a text.
 */
public interface UnicodeData<T extends Data> extends Data<T> {

	String stringValue();
}
