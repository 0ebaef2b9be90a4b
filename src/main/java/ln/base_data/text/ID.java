/*
 * Wraps a text as an identifying value. valueOf and the JSON creator turn the empty text or a
 * missing value into the shared NIL, and any other text into a new instance without checking its
 * content. The nested Type registers the kind under number 4 with NIL and builds values through
 * create.
 */
package ln.base_data.text;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import ln.base_data.i18n.UIName;

/**
 * An identifying text.
 */
public final class ID extends AbstractUnicode<ID> {

	private static final long serialVersionUID = 1L;

	public static final ID NIL = new ID();
	public static final Type TYPE = new Type();

	public static ID valueOf(CharSequence text) {
		return text.length() == 0 ? NIL : new ID(text.toString());
	}

	@JsonCreator
	private static ID fromJson(@JsonProperty("value") String value) {
		return value == null ? NIL : valueOf(value);
	}

	private ID() {
		super(NIL_INSTANCE);
	}

	private ID(String value) {
		super(value);
	}

	@Override
	public Type getDataType() {
		return TYPE;
	}

	public static final class Type extends TextType<ID> {

		private Type() {
			super(4, NIL);
		}

		@Override
		ID create(String text) {
			return new ID(text);
		}

		@Override
		public UIName getUIName() {
			return UIName.GLOBAL("ID");
		}
	}
}
