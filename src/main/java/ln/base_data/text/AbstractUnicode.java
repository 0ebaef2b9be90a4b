/*
 * Base of the text data values. It stores one String, serves the CharSequence methods from it, and
 * bases equality, hash and natural order on it. Its nested TextType encodes a value as its text
 * and builds values through the subclass's create, both when decoding and when converting another
 * data value.
 */
package ln.base_data.text;

import com.fasterxml.jackson.annotation.JsonProperty;

import ln.base_data.AbstractDataType;
import ln.base_data.AbstractNaturalOrderedData;
import ln.base_data.Data;
import ln.base_data.ParameterCategory;
import ln.base_data.locale.DataFormatContext;

/**
 * The shared part of the text values: the text itself, its order and its type, whose encoded
 * form is the text. The empty text is NIL.
 */
abstract class AbstractUnicode<T extends AbstractUnicode<T>> extends AbstractNaturalOrderedData<T> implements UnicodeData<T> {

	private static final long serialVersionUID = 1L;

	@JsonProperty("value")
	private final String value;

	AbstractUnicode(ValueType nilInstance) {
		super(nilInstance);
		// NIL holds the empty string, so stringValue and length still work on it, giving "" and 0.
		this.value = "";
	}

	AbstractUnicode(String value) {
		this.value = value;
	}

	@Override
	public final String stringValue() {
		return this.value;
	}

	@Override
	public final int length() {
		return this.value.length();
	}

	@Override
	public final char charAt(int index) {
		return this.value.charAt(index);
	}

	@Override
	public final CharSequence subSequence(int start, int end) {
		return this.value.subSequence(start, end);
	}

	/**
	 * Texts keep their natural order under every context.
	 */
	@Override
	public final int compareTo(T other, DataFormatContext context) {
		return compareTo(other);
	}

	@Override
	protected final boolean equalsNotNIL(T other) {
		// The other value's text is read through stringValue, which returns the String it holds.
		return this.value.equals(other.stringValue());
	}

	@Override
	protected final int hashCodeNotNIL() {
		return this.value.hashCode();
	}

	@Override
	protected final int compareNaturalToNotNIL(T other) {
		return this.value.compareTo(other.stringValue());
	}

	@Override
	protected Text formatNotNIL(DataFormatContext context) {
		return Text.valueOf(this.value);
	}

	abstract static class TextType<T extends AbstractUnicode<T>> extends AbstractDataType<T> {

		TextType(int id, T nil) {
			super(id, nil, ParameterCategory.OTHER);
		}

		/**
		 * The value for a text that is not empty.
		 */
		abstract T create(String text);

		@Override
		protected final String encodeNotNIL(T data) {
			return data.stringValue();
		}

		@Override
		protected final T decodeNotNIL(String encoded) {
			return create(encoded);
		}

		@Override
		protected final T convertNotNIL(Data data) {
			// A text value gives its own text, and any other data value is taken in its encoded
			// form.
			return create(data instanceof UnicodeData ? ((UnicodeData<?>) data).stringValue() : data.encode());
		}
	}
}
