package ln.base_data.text;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import ln.base_data.i18n.UIName;

/**
 * One segment of a URI path, the text between two '/'; it may hold any character, since the URI
 * form percent-encodes it. The empty segment is NIL.
 */
public final class URIPathSegment extends AbstractUnicode<URIPathSegment> {

	private static final long serialVersionUID = 1L;

	/**
	 * NIL must be created before TYPE, which takes it in its constructor.
	 */
	public static final URIPathSegment NIL = new URIPathSegment();
	public static final Type TYPE = new Type();

	public static URIPathSegment valueOf(CharSequence text) {
		// No character is checked, so '/', '%' or a blank is kept as it is. The empty text gives
		// NIL.
		return text.length() == 0 ? NIL : new URIPathSegment(text.toString());
	}

	@JsonCreator
	private static URIPathSegment fromJson(@JsonProperty("value") String value) {
		return value == null ? NIL : valueOf(value);
	}

	private URIPathSegment() {
		super(NIL_INSTANCE);
	}

	private URIPathSegment(String value) {
		super(value);
	}

	@Override
	public Type getDataType() {
		return TYPE;
	}

	public static final class Type extends TextType<URIPathSegment> {

		private Type() {
			super(163, NIL);
		}

		@Override
		URIPathSegment create(String text) {
			return new URIPathSegment(text);
		}

		@Override
		public UIName getUIName() {
			return UIName.DE("Pfadsegment");
		}
	}
}
