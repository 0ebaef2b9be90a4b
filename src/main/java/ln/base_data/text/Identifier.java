package ln.base_data.text;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import ln.base_data.AbstractDataType;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;
import ln.base_data.i18n.UIName;
import ln.base_encode.DecodingException;

/**
 * A Java-like identifier, the element of an IdentifierPath: a letter, '_' or '$' followed by
 * letters, digits, '_' or '$'. It holds no '.', the separator of the path. The empty text is NIL.
 */
public final class Identifier extends AbstractUnicode<Identifier> {

	private static final long serialVersionUID = 1L;

	public static final Identifier NIL = new Identifier();
	public static final Type TYPE = new Type();

	/**
	 * As tryValueOf, for a text known to be valid.
	 *
	 * @throws IllegalArgumentException if the text is no identifier
	 */
	public static Identifier valueOf(CharSequence text) {
		// Turns the checked exception into an unchecked one and keeps its message and cause.
		try {
			return tryValueOf(text);
		} catch (InvalidDataException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	/**
	 * The identifier for the text; the empty text gives NIL.
	 *
	 * @throws InvalidDataException if the text is no identifier
	 */
	public static Identifier tryValueOf(CharSequence text) throws InvalidDataException {
		// This check comes before isValid, which reads charAt(0) and would throw on the empty
		// text.
		if (text.length() == 0) {
			return NIL;
		}
		if (!isValid(text)) {
			throw InvalidDataException.illegalArguments(text);
		}
		return new Identifier(text.toString());
	}

	private static boolean isValid(CharSequence text) {
		if (!Character.isJavaIdentifierStart(text.charAt(0))) {
			return false;
		}
		for (int i = 1; i < text.length(); i++) {
			final char c = text.charAt(i);
			// Ignorable characters pass isJavaIdentifierPart but are refused here, so only visible
			// identifier characters are kept after the first.
			if (!Character.isJavaIdentifierPart(c) || Character.isIdentifierIgnorable(c)) {
				return false;
			}
		}
		return true;
	}

	@JsonCreator
	private static Identifier fromJson(@JsonProperty("value") String value) {
		// JSON goes through valueOf, so an invalid value fails with IllegalArgumentException, not
		// InvalidDataException. A null value gives NIL.
		return value == null ? NIL : valueOf(value);
	}

	private Identifier() {
		super(NIL_INSTANCE);
	}

	private Identifier(String value) {
		super(value);
	}

	@Override
	public Type getDataType() {
		return TYPE;
	}

	/**
	 * Its encoded form is the identifier itself; decoding checks it.
	 */
	public static final class Type extends AbstractDataType<Identifier> {

		private Type() {
			super(23, NIL, ParameterCategory.OTHER);
		}

		@Override
		public UIName getUIName() {
			return UIName.DE("Bezeichner");
		}

		@Override
		protected String encodeNotNIL(Identifier data) {
			return data.stringValue();
		}

		@Override
		protected Identifier decodeNotNIL(String encoded) throws DecodingException, InvalidDataException {
			// Decoding applies the same check as tryValueOf, so a stored text that is no
			// identifier fails with InvalidDataException.
			return tryValueOf(encoded);
		}
	}
}
