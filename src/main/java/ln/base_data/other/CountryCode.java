/*
 * Holds a country as a two-letter code string, with the empty string as NIL. Text goes through
 * tryValueOf, which maps the empty text to NIL and throws for anything other than two uppercase
 * ASCII letters. The Type encodes a value as its code and decodes it by the same path. Equality,
 * hash and order all come from the code string.
 */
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
 * A country as its ISO 3166 code of two uppercase letters, such as "DE"; the country part of a
 * LanguageTag. The empty code is NIL.
 */
public final class CountryCode extends AbstractNaturalOrderedData<CountryCode> {

	private static final long serialVersionUID = 1L;

	public static final CountryCode NIL = new CountryCode();
	/**
	 * TYPE follows NIL because the Type constructor passes NIL on, and static fields are set in
	 * declaration order.
	 */
	public static final Type TYPE = new Type();

	/**
	 * These constants are built straight from the constructor, without passing through isValid.
	 */
	public static final CountryCode AT = new CountryCode("AT");
	public static final CountryCode CH = new CountryCode("CH");
	public static final CountryCode CN = new CountryCode("CN");
	public static final CountryCode DE = new CountryCode("DE");
	public static final CountryCode ES = new CountryCode("ES");
	public static final CountryCode FR = new CountryCode("FR");
	public static final CountryCode GB = new CountryCode("GB");
	public static final CountryCode IT = new CountryCode("IT");
	public static final CountryCode NL = new CountryCode("NL");
	public static final CountryCode PL = new CountryCode("PL");
	public static final CountryCode RU = new CountryCode("RU");
	public static final CountryCode US = new CountryCode("US");

	/**
	 * The code for the text; the empty text gives NIL.
	 *
	 * @throws InvalidDataException if the text is no such code
	 */
	public static CountryCode tryValueOf(String code) throws InvalidDataException {
		// The empty check runs first, since isValid would reject the empty text.
		if (code.isEmpty()) {
			return NIL;
		}
		if (!isValid(code)) {
			throw InvalidDataException.illegalArguments(code);
		}
		return new CountryCode(code);
	}

	/**
	 * Two letters A to Z.
	 */
	private static boolean isValid(String code) {
		if (code.length() != 2) {
			return false;
		}
		for (int i = 0; i < code.length(); i++) {
			// Only uppercase ASCII letters pass, so "de" and "D1" are both rejected.
			if (code.charAt(i) < 'A' || code.charAt(i) > 'Z') {
				return false;
			}
		}
		return true;
	}

	@JsonProperty("countryCode")
	private final String countryCode;

	@JsonCreator
	private static CountryCode fromJson(@JsonProperty("countryCode") String code) {
		// A JSON null gives NIL.
		return code == null ? NIL : new CountryCode(code);
	}

	private CountryCode() {
		super(NIL_INSTANCE);
		this.countryCode = "";
	}

	private CountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	/**
	 * The code; empty for NIL.
	 */
	public String getCountryCode() {
		return this.countryCode;
	}

	@Override
	public DataType<CountryCode> getDataType() {
		return TYPE;
	}

	@Override
	protected boolean equalsNotNIL(CountryCode other) {
		return this.countryCode.equals(other.countryCode);
	}

	@Override
	protected int hashCodeNotNIL() {
		return this.countryCode.hashCode();
	}

	@Override
	protected int compareNaturalToNotNIL(CountryCode other) {
		// String order compares character values, so "AT" sorts before "DE".
		return this.countryCode.compareTo(other.countryCode);
	}

	/**
	 * Its encoded form is the code itself; decoding checks it.
	 */
	public static final class Type extends AbstractDataType<CountryCode> {

		private Type() {
			super(22, NIL, ParameterCategory.OTHER);
		}

		@Override
		public UIName getUIName() {
			return UIName.DE("Land");
		}

		@Override
		protected String encodeNotNIL(CountryCode data) {
			return data.countryCode;
		}

		@Override
		protected CountryCode decodeNotNIL(String encoded) throws InvalidDataException {
			// For example, "DE" decodes to a CountryCode equal to DE, which encodes back to "DE".
			return tryValueOf(encoded);
		}
	}
}
