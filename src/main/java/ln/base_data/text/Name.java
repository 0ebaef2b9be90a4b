/*
 * Wraps any text as a name that also counts as NameData. valueOf and the JSON creator map the
 * empty text or a missing value to the shared NIL, and any other text to a new instance.
 * tryValueOf gives the same result and declares no exception. The nested Type registers the kind
 * as number 2 with NIL.
 */
package ln.base_data.text;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import ln.base_data.i18n.UIName;

/**
 * The name of something.
 */
public final class Name extends AbstractUnicode<Name> implements NameData<Name> {

	private static final long serialVersionUID = 1L;

	public static final Name NIL = new Name();
	public static final Type TYPE = new Type();

	public static Name valueOf(CharSequence text) {
		return text.length() == 0 ? NIL : new Name(text.toString());
	}

	/**
	 * The name for a decoded text; every text is a valid name, so this is valueOf.
	 */
	public static Name tryValueOf(CharSequence text) {
		return valueOf(text);
	}

	@JsonCreator
	private static Name fromJson(@JsonProperty("value") String value) {
		// An empty JSON string does not stop here; it goes through valueOf and also yields NIL.
		return value == null ? NIL : valueOf(value);
	}

	private Name() {
		super(NIL_INSTANCE);
	}

	private Name(String value) {
		super(value);
	}

	@Override
	public Type getDataType() {
		return TYPE;
	}

	public static final class Type extends TextType<Name> {

		private Type() {
			super(2, NIL);
		}

		@Override
		Name create(String text) {
			return new Name(text);
		}

		@Override
		public UIName getUIName() {
			return UIName.DE("Name");
		}
	}
}
