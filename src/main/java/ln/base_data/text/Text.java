/*
 * Wraps a text as the general text value. The empty text and a missing JSON value map to the
 * shared NIL, and any other text maps to a new instance without checks. The nested Type registers
 * it as number 1 with NIL and builds values through create.
 */
package ln.base_data.text;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import ln.base_data.i18n.UIName;

/**
 * A text, as values format to it.
 */
public final class Text extends AbstractUnicode<Text> {

	private static final long serialVersionUID = 1L;

	public static final Text NIL = new Text();
	public static final Type TYPE = new Type();

	public static Text valueOf(CharSequence text) {
		return text.length() == 0 ? NIL : new Text(text.toString());
	}

	@JsonCreator
	private static Text fromJson(@JsonProperty("value") String value) {
		return value == null ? NIL : valueOf(value);
	}

	private Text() {
		super(NIL_INSTANCE);
	}

	private Text(String value) {
		super(value);
	}

	@Override
	public Type getDataType() {
		return TYPE;
	}

	public static final class Type extends TextType<Text> {

		private Type() {
			super(1, NIL);
		}

		@Override
		Text create(String text) {
			return new Text(text);
		}

		@Override
		public UIName getUIName() {
			return UIName.DE("Text");
		}
	}
}
