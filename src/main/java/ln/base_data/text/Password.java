/*
 * Holds a password as a text value. valueOf and the JSON creator give the shared NIL for the empty
 * text or a missing value, and a new instance for any other text. hiddenStringValue supplies a
 * fixed mask for display in place of the text. The nested Type registers the kind as number 7 with
 * NIL.
 */
package ln.base_data.text;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import ln.base_data.i18n.UIName;

/**
 * A password; its text never appears in toString.
 */
public final class Password extends AbstractUnicode<Password> {

	private static final long serialVersionUID = 1L;

	public static final Password NIL = new Password();
	public static final Type TYPE = new Type();

	public static Password valueOf(CharSequence text) {
		return text.length() == 0 ? NIL : new Password(text.toString());
	}

	@JsonCreator
	private static Password fromJson(@JsonProperty("value") String value) {
		return value == null ? NIL : valueOf(value);
	}

	private Password() {
		super(NIL_INSTANCE);
	}

	private Password(String value) {
		super(value);
	}

	/**
	 * A mask that tells neither the text nor its length.
	 */
	public String hiddenStringValue() {
		// NIL shows as the empty string, so an unset password does not look set; any other
		// password, even one of a single character, shows as eight asterisks.
		return isNIL() ? "" : "********";
	}

	@Override
	public Type getDataType() {
		return TYPE;
	}

	public static final class Type extends TextType<Password> {

		private Type() {
			super(7, NIL);
		}

		@Override
		Password create(String text) {
			return new Password(text);
		}

		@Override
		public UIName getUIName() {
			return UIName.DE("Kennwort");
		}
	}
}
