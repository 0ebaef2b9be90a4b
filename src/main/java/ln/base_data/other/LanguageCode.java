package ln.base_data.other;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import ln.base_data.AbstractDataType;
import ln.base_data.AbstractNaturalOrderedData;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;
import ln.base_data.i18n.UIName;

/**
 * A language as its ISO 639 code of two or three lowercase letters, such as "de"; the language
 * part of a LanguageTag. The empty code is NIL.
 */
public final class LanguageCode extends AbstractNaturalOrderedData<LanguageCode> {

	private static final long serialVersionUID = 1L;

	/**
	 * NIL must be created before TYPE, whose constructor takes it.
	 */
	public static final LanguageCode NIL = new LanguageCode();
	public static final Type TYPE = new Type();

	/**
	 * These do not pass through tryValueOf, so each must itself be two or three lowercase letters.
	 */
	public static final LanguageCode de = new LanguageCode("de");
	public static final LanguageCode en = new LanguageCode("en");
	public static final LanguageCode fr = new LanguageCode("fr");
	public static final LanguageCode nl = new LanguageCode("nl");
	public static final LanguageCode zh = new LanguageCode("zh");
	public static final LanguageCode ru = new LanguageCode("ru");
	public static final LanguageCode es = new LanguageCode("es");
	public static final LanguageCode it = new LanguageCode("it");
	public static final LanguageCode pl = new LanguageCode("pl");

	/**
	 * The code for the text; the empty text gives NIL.
	 *
	 * @throws InvalidDataException if the text is no such code
	 */
	public static LanguageCode tryValueOf(String code) throws InvalidDataException {
		// A null code throws NullPointerException here.
		if (code.isEmpty()) {
			return NIL;
		}
		if (!isValid(code)) {
			throw InvalidDataException.illegalArguments(code);
		}
		return new LanguageCode(code);
	}

	/**
	 * Two or three letters a to z.
	 */
	private static boolean isValid(String code) {
		// Only ASCII a to z pass, so "DE", "deut" and "ä" are rejected.
		if (code.length() < 2 || code.length() > 3) {
			return false;
		}
		for (int i = 0; i < code.length(); i++) {
			if (code.charAt(i) < 'a' || code.charAt(i) > 'z') {
				return false;
			}
		}
		return true;
	}

	@JsonProperty("languageCode")
	private final String languageCode;

	@JsonCreator
	private static LanguageCode fromJson(@JsonProperty("languageCode") String code) {
		// A missing or null code in JSON reads as NIL.
		return code == null ? NIL : new LanguageCode(code);
	}

	private LanguageCode() {
		super(NIL_INSTANCE);
		this.languageCode = "";
	}

	private LanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	/**
	 * The code; empty for NIL.
	 */
	public String getLanguageCode() {
		return this.languageCode;
	}

	@Override
	public DataType<LanguageCode> getDataType() {
		return TYPE;
	}

	@Override
	protected boolean equalsNotNIL(LanguageCode other) {
		// Case-sensitive: "de" and "DE" differ.
		return this.languageCode.equals(other.languageCode);
	}

	@Override
	protected int hashCodeNotNIL() {
		return this.languageCode.hashCode();
	}

	@Override
	protected int compareNaturalToNotNIL(LanguageCode other) {
		// String order, so "de" sorts before "en" and "en" before "eng".
		return this.languageCode.compareTo(other.languageCode);
	}

	/**
	 * Its encoded form is the code itself; decoding checks it.
	 */
	public static final class Type extends AbstractDataType<LanguageCode> {

		private Type() {
			super(21, NIL, ParameterCategory.OTHER);
		}

		@Override
		public UIName getUIName() {
			return UIName.DE("Sprache");
		}

		@Override
		protected String encodeNotNIL(LanguageCode data) {
			return data.languageCode;
		}

		@Override
		protected LanguageCode decodeNotNIL(String encoded) throws InvalidDataException {
			// Decoded text is checked like any input, and "" gives NIL.
			return tryValueOf(encoded);
		}
	}
}
