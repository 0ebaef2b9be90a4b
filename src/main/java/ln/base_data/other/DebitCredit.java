/*
 * Represents a debit/credit marker with exactly two non-NIL instances, DEBIT and CREDIT, each
 * holding a map from language tag to a one-letter display text. A static table filled at class
 * load supplies those maps, and display, CharSequence access, comparison and formatting all work
 * on the letter for the current or requested language. The nested Type encodes a value as its
 * whole locale map and decodes by matching the decoded map against the two constants. It can also
 * turn a single letter in any supported language into DEBIT, CREDIT or NIL.
 */
package ln.base_data.other;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lucanet.base.collection.map.ILinkedMap;
import com.lucanet.base.collection.map.RMap;
import com.lucanet.base.collection.map.WMap;
import com.lucanet.base.collection.set.WSet;

import ln.base_data.AbstractDataType;
import ln.base_data.AbstractUnsortableData;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;
import ln.base_data.collection.ReadableDataMap;
import ln.base_data.i18n.UIName;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.locale.LanguageTag;
import ln.base_data.text.Text;
import ln.base_data.text.UnicodeData;
import ln.base_encode.DecodingException;
import ln.base_encode.TokenEncodings;
import ln.base_locale.BaseLocaleManager;

public class DebitCredit extends AbstractUnsortableData<DebitCredit> implements UnicodeData<DebitCredit> {

	private static final long serialVersionUID = -5082130179530681735L;

	public static final DebitCredit NIL = new DebitCredit();
	public static final Type TYPE = new Type();

	private static final Text DEBIT_KEY = Text.valueOf("DebitLocaleKey");
	private static final Text CREDIT_KEY = Text.valueOf("CreditLocaleKey");
	/**
	 * Keyed by DEBIT_KEY and CREDIT_KEY, this table is the single source of the per-language
	 * letters, used both when building the constants and by getDebitCreditType.
	 */
	private static final WMap<Text, RMap<LanguageTag, Text>> localeTexts = WMap.of();

	static {
		// This block must run before DEBIT and CREDIT are created, since localesOf reads
		// localeTexts, which is why it sits above their declarations.
		RMap<LanguageTag, Text> debit = WMap.<LanguageTag, Text>of()
				.inject(LanguageTag.de_DE, Text.valueOf("S"))
				.inject(LanguageTag.en_US, Text.valueOf("D"))
				.inject(LanguageTag.es_ES, Text.valueOf("D"))
				.inject(LanguageTag.fr_FR, Text.valueOf("D"))
				.inject(LanguageTag.nl_NL, Text.valueOf("D"))
				.inject(LanguageTag.ru_RU, Text.valueOf("D"))
				.inject(LanguageTag.zh_CN, Text.valueOf("D"))
				.inject(LanguageTag.it_IT, Text.valueOf("D"))
				.inject(LanguageTag.pl_PL, Text.valueOf("W"));

		localeTexts.inject(DEBIT_KEY, debit);

		RMap<LanguageTag, Text> credit = WMap.<LanguageTag, Text>of()
				.inject(LanguageTag.de_DE, Text.valueOf("H"))
				.inject(LanguageTag.en_US, Text.valueOf("C"))
				.inject(LanguageTag.es_ES, Text.valueOf("C"))
				.inject(LanguageTag.fr_FR, Text.valueOf("C"))
				.inject(LanguageTag.nl_NL, Text.valueOf("C"))
				.inject(LanguageTag.ru_RU, Text.valueOf("C"))
				.inject(LanguageTag.zh_CN, Text.valueOf("C"))
				.inject(LanguageTag.it_IT, Text.valueOf("A"))
				.inject(LanguageTag.pl_PL, Text.valueOf("M"));

		localeTexts.inject(CREDIT_KEY, credit);
	}

	/**
	 * Bool.valueOf(true) selects the DEBIT_KEY letters in localesOf, and false selects CREDIT_KEY.
	 */
	public static final DebitCredit DEBIT = new DebitCredit(localesOf(Bool.valueOf(true)));
	public static final DebitCredit CREDIT = new DebitCredit(localesOf(Bool.valueOf(false)));

	/**
	 * Used for deserialization.
	 * 
	 * @param isDebit whether the value is {@link #DEBIT}, may be null
	 * @return {@link #NIL} if isDebit is null; otherwise {@link #DEBIT} or {@link #CREDIT}
	 */
	@JsonCreator
	private static DebitCredit create(@JsonProperty("isDebit") Boolean isDebit) {
		// A null "isDebit" means NIL, true means DEBIT and false means CREDIT.
		return isDebit == null ? NIL : isDebit ? DEBIT : CREDIT;
	}

	private static DebitCredit fromMap(ReadableDataMap<LanguageTag, Text> values) {
		// Compares whole maps, so a decoded map matches only if every language and letter equals a
		// constant's. Any other map, including a partial one, yields NIL rather than an error.
		if (DEBIT.displayValues.equals(values)) {
			return DEBIT;
		} else if (CREDIT.displayValues.equals(values)) {
			return CREDIT;
		} else {
			return NIL;
		}
	}

	private static ILinkedMap<LanguageTag, Text> localesOf(Bool debit) {
		return ILinkedMap.ofAll(localeTexts.get(debit.isTrue() ? DEBIT_KEY : CREDIT_KEY));
	}

	/**
	 * Values for each locale.
	 * Does not exist if this {@link #isNIL()}.
	 */
	@JsonIgnore
	private final ReadableDataMap<LanguageTag, Text> displayValues;

	/**
	 * Constructor for {@link #NIL}.
	 */
	private DebitCredit() {
		super(NIL_INSTANCE);
		this.displayValues = ReadableDataMap.GENERIC_NIL();
	}

	/**
	 * Private constructor for the only {@link #DEBIT} and {@link #CREDIT} instances.
	 * No NIL allowed here.
	 */
	private DebitCredit(ILinkedMap<LanguageTag, Text> values) {
		this.displayValues = ReadableDataMap.valueOf(values);
	}
	
	@JsonIgnore
	public Text getDisplayValue() {
		// Uses the language from BaseLocaleManager, so stringValue, length, charAt, subSequence
		// and compareTo all depend on that setting rather than on a passed context.
		return getDisplayValue(BaseLocaleManager.getLanguageTag());
	}
	
	public Text getDisplayValue(LanguageTag forLanguage) {
		// NIL is checked by identity and mapped to Text.NIL, so the NIL map is never queried.
		return this == NIL ? Text.NIL : displayValues.get(forLanguage);
	}

	@Override
	public DataType<DebitCredit> getDataType() {
		return TYPE;
	}
	
	@Override
	@JsonIgnore
	public String stringValue() {
		return getDisplayValue().stringValue();
	}
	
	@Override
	@JsonIgnore
	public int length() {
		return getDisplayValue().length();		
	}

	@Override
	public char charAt(int index) {
		return getDisplayValue().charAt(index);
	}

	@Override
	public CharSequence subSequence(int start, int end) {
		return getDisplayValue().subSequence(start, end);
	}

	@Override
	public int compareTo(DebitCredit anotherNotNILData, DataFormatContext contextIfNeeded) {
		// Compares the letters in the BaseLocaleManager language, not in the context's language,
		// so DEBIT and CREDIT order by "S" versus "H" under de_DE but by "D" versus "C" under
		// en_US.
		return getDisplayValue().compareTo(anotherNotNILData.getDisplayValue(), contextIfNeeded);
	}

	@Override
	protected boolean equalsNotNIL(DebitCredit anotherNotNILData) {
		// we are generic, but currently only DEBIT/CREDIT
		return this == anotherNotNILData;
	}

	@Override
	protected int hashCodeNotNIL() {
		return displayValues.hashCode();
	}

	@Override
	protected Text formatNotNIL(DataFormatContext context) {
		// Unlike getDisplayValue(), this uses the language from the format context, e.g. "S" for
		// de_DE and "W" for pl_PL.
		return getDisplayValue(context.getLanguage());
	}
	
	/**
	 * used for internal serialization
	 */
	@JsonProperty("isDebit")
	private boolean isDebit() {
		// Supplies the "isDebit" JSON property that create reads back.
		return equals(DEBIT);
	}

	public static final class Type extends AbstractDataType<DebitCredit> {

		/*
		 * constructors, creation
		 */

		private Type() {
			super(187, DebitCredit.NIL, ParameterCategory.NONE);
		}

		/*
		 * getters
		 */

		@Override
		public UIName getUIName() {
			return UIName.DE("Soll/Haben");
		}

		/*
		 * other public methods
		 */

		public DebitCredit getDebitCreditType(Text value) {
			// Only a single character can match. For example, "DE" returns NIL right away.
			if (value.length() != 1) {
				return DebitCredit.NIL;
			} else {
				// Uppercasing makes input like "h" match the stored "H".
				value = Text.valueOf(value.stringValue().toUpperCase());
				WSet<Text> possibilities = WSet.of();
				// Debit letters are checked first. The sets do not overlap (S, D, W against H, C,
				// A, M), so the order does not change any result.
				possibilities.presentAll(localeTexts.get(DEBIT_KEY).values());
				if (possibilities.contains(value)) {
					return DebitCredit.DEBIT;
				}
				possibilities.clear();
				possibilities.presentAll(localeTexts.get(CREDIT_KEY).values());
				if (possibilities.contains(value)) {
					return DebitCredit.CREDIT;
				}
				return DebitCredit.NIL;
			}
		}

		@Override
		protected String encodeNotNIL(DebitCredit notNILData) {
			// The whole locale map is encoded and wrapped as a token, so the encoded form carries
			// every language's letter.
			return TokenEncodings.encodeTokens(notNILData.displayValues.encode());
		}

		@Override
		protected DebitCredit decodeNotNIL(String encodedString) throws DecodingException, InvalidDataException {
			// Takes the first decoded token, rebuilds the LanguageTag-to-Text map and resolves it
			// through fromMap.
			return fromMap(
					ReadableDataMap.TYPE.decodeGeneric(
							TokenEncodings.decodeTokens(encodedString, 1)[0],
							LanguageTag.class, Text.class));
		}

	}

}
