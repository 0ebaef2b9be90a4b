/*
 * Wraps a text of variable length as its own data kind. The empty text and a missing JSON value
 * map to the shared NIL, and any other text maps to a new instance. The nested Type registers it
 * as number 3 with NIL.
 */
package ln.base_data.text;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import ln.base_data.i18n.UIName;

/**
 * A text of variable length, as stored in a database column.
 */
public final class VarChar extends AbstractUnicode<VarChar> {

	private static final long serialVersionUID = 1L;

	public static final VarChar NIL = new VarChar();
	public static final Type TYPE = new Type();

	public static VarChar valueOf(CharSequence text) {
		// Nothing here limits the length or checks the characters.
		return text.length() == 0 ? NIL : new VarChar(text.toString());
	}

	@JsonCreator
	private static VarChar fromJson(@JsonProperty("value") String value) {
		return value == null ? NIL : valueOf(value);
	}

	private VarChar() {
		super(NIL_INSTANCE);
	}

	private VarChar(String value) {
		super(value);
	}

	@Override
	public Type getDataType() {
		return TYPE;
	}

	public static final class Type extends TextType<VarChar> {

		private Type() {
			super(3, NIL);
		}

		@Override
		VarChar create(String text) {
			return new VarChar(text);
		}

		@Override
		public UIName getUIName() {
			return UIName.GLOBAL("VarChar");
		}
	}
}
