package ln.base_data.locale.format;

import ln.base_data.text.CharBuffer;

/**
 * One part of a format: writes its piece of a value's text.
 */
public abstract class FormatPart<T> {

	/**
	 * Appends this part's piece for the value to the end of the buffer.
	 */
	protected abstract void fill(T object, CharBuffer buffer);
}
