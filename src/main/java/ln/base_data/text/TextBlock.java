/*
 * Wraps a text of several lines as its own data kind. The empty text and a missing JSON value map
 * to the shared NIL, and any other text maps to a new instance. The nested Type registers it as
 * number 8 with NIL.
 */
package ln.base_data.text;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import ln.base_data.i18n.UIName;

/**
 * A text of several lines, such as a source text and its translation.
 */
public final class TextBlock extends AbstractUnicode<TextBlock> {

	private static final long serialVersionUID = 1L;

	public static final TextBlock NIL = new TextBlock();
	public static final Type TYPE = new Type();

	public static TextBlock valueOf(CharSequence text) {
		// Line breaks are kept exactly as given; nothing here splits or checks the lines.
		return text.length() == 0 ? NIL : new TextBlock(text.toString());
	}

	@JsonCreator
	private static TextBlock fromJson(@JsonProperty("value") String value) {
		return value == null ? NIL : valueOf(value);
	}

	private TextBlock() {
		super(NIL_INSTANCE);
	}

	private TextBlock(String value) {
		super(value);
	}

	@Override
	public Type getDataType() {
		return TYPE;
	}

	public static final class Type extends TextType<TextBlock> {

		private Type() {
			super(8, NIL);
		}

		@Override
		TextBlock create(String text) {
			return new TextBlock(text);
		}

		@Override
		public UIName getUIName() {
			return UIName.DE("Textblock");
		}
	}
}
