/*
 * Models a locale as a language code, a country code and a display name, with fixed constants, a
 * cached factory and JSON creation. The nested Type turns a tag into three tokens (language,
 * country, name) and back. Decoding fills a missing country from KNOWN_TAGS. When three tokens
 * cannot be read, it treats the data as older two-token data and maps it through the legacy code
 * switch. Equality and hashing use only the two codes, so the name never tells two tags apart.
 */
package ln.base_data.locale;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import ln.base_data.AbstractDataType;
import ln.base_data.AbstractUnsortableData;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;
import ln.base_data.i18n.UIName;
import ln.base_data.other.CountryCode;
import ln.base_data.other.LanguageCode;
import ln.base_data.text.Name;
import ln.base_encode.DecodingException;
import ln.base_encode.TokenEncodings;
import ln.base_util.Cache;
import ln.base_util.StringUtil;

import org.jetbrains.annotations.NotNull;

public final class LanguageTag extends AbstractUnsortableData<LanguageTag>
{

    private static final long serialVersionUID = 6550040720279926579L;

    /**
     * Lookup list for legacyCountry, filled by the static block; its order decides which country
     * wins when several tags share a language, so en_US, added before en_GB, is the default for
     * "en".
     */
    private static final List<LanguageTag>      KNOWN_TAGS    = new ArrayList<LanguageTag>();

    /**
     * Built by the no-argument constructor with NIL codes and name; it must stay declared before
     * TYPE, whose constructor reads it during static initialization.
     */
    public static final LanguageTag             NIL           = new LanguageTag();
    
    /**
     * The constants use the private constructor directly rather than valueOf; calling valueOf here
     * would fail because CACHE, declared at the end of the class, is still null while these fields
     * initialize.
     */
    public static final LanguageTag             de_DE         = new LanguageTag(LanguageCode.de, CountryCode.DE, Name.valueOf("Deutsch"));

    public static final LanguageTag             en_GB         = new LanguageTag(LanguageCode.en, CountryCode.GB,
                                                                        Name.valueOf("English (Great Britain)"));
    
    public static final LanguageTag             en_US         = new LanguageTag(LanguageCode.en, CountryCode.US, Name.valueOf("English"));
    
    public static final LanguageTag             fr_FR         = new LanguageTag(LanguageCode.fr, CountryCode.FR, Name.valueOf("Français"));

    public static final LanguageTag             nl_NL         = new LanguageTag(LanguageCode.nl, CountryCode.NL, Name.valueOf("Nederlands"));

    public static final LanguageTag             zh_CN         = new LanguageTag(LanguageCode.zh, CountryCode.CN, Name.valueOf("中文"));

    public static final LanguageTag             ru_RU         = new LanguageTag(LanguageCode.ru, CountryCode.RU, Name.valueOf("Русский"));

    public static final LanguageTag             es_ES         = new LanguageTag(LanguageCode.es, CountryCode.ES, Name.valueOf("Español"));

    public static final LanguageTag             it_IT         = new LanguageTag(LanguageCode.it, CountryCode.IT, Name.valueOf("Italiano"));

    public static final LanguageTag             pl_PL         = new LanguageTag(LanguageCode.pl, CountryCode.PL, Name.valueOf("Polski"));
    
    @Deprecated
    public static final LanguageTag             de_AT         = new LanguageTag(LanguageCode.de, CountryCode.AT, Name.valueOf("Deutsch (Österreich)")); // deprecated in favor of de_DE
    @Deprecated
    public static final LanguageTag             de_CH         = new LanguageTag(LanguageCode.de, CountryCode.CH, Name.valueOf("Deutsch (Schweiz)")); // deprecated in favor of de_DE
    
    @JsonProperty("languageCode")
    private final LanguageCode                  languageCode;

    @JsonProperty("countryCode")
    private final CountryCode                   countryCode;

    @JsonProperty("name")
    private final Name                          name;

    /////////////////////////////////////////////////////////////////////////////
    ///////////////////////////      creation       /////////////////////////////
    /////////////////////////////////////////////////////////////////////////////

    static
    {
        // NIL plus the main supported languages; no legacy values (de_AT, de_CH)
        KNOWN_TAGS.add(NIL);
        
        KNOWN_TAGS.add(de_DE);
        KNOWN_TAGS.add(en_US);
        KNOWN_TAGS.add(en_GB);
        KNOWN_TAGS.add(fr_FR);
        KNOWN_TAGS.add(nl_NL);
        KNOWN_TAGS.add(zh_CN);
        KNOWN_TAGS.add(ru_RU);
        KNOWN_TAGS.add(es_ES);
        KNOWN_TAGS.add(it_IT);
        KNOWN_TAGS.add(pl_PL);
    }
    
    @Deprecated
    @NotNull
    public static LanguageTag getLegacyLanguage(final String legacyLangCode)
    {
        // A null code throws NullPointerException from the string switch. "en" maps to en_GB while
        // "us" gives en_US, "au" and "ch" fold into de_DE, and any unknown code yields NIL.
        switch (legacyLangCode) {
        case "de":
        case "au":
        case "ch":
            return de_DE;
        case "en":
            return en_GB;
        case "us":
            return en_US;
        case "fr":
            return fr_FR;
        case "nl":
            return nl_NL;
        case "zh":
            return zh_CN;
        case "ru":
            return ru_RU;
        case "es":
            return es_ES;
        case "it":
            return it_IT;
        case "pl":
            return pl_PL;
        default:
            return NIL;
        }
    }

    public static LanguageTag valueOf(final @NotNull LanguageCode languageCode, final @NotNull CountryCode countryCode,
            final @NotNull Name name)
    {
        return CACHE.cache(new LanguageTag(languageCode, countryCode, name));
    }

    /////////////////////////////////////////////////////////////////////////////
    //////////////////////////      implementation      /////////////////////////
    /////////////////////////////////////////////////////////////////////////////

    @JsonCreator
    private static LanguageTag create(@JsonProperty("languageCode")final LanguageCode languageCode, @JsonProperty("countryCode") final CountryCode countryCode,
            @JsonProperty("name")final Name name)
    {
        // A missing languageCode in JSON yields NIL whatever the other fields hold; otherwise
        // countryCode and name are passed to valueOf as read, nulls included.
        return languageCode == null ? NIL : valueOf(languageCode, countryCode, name);
    }

    private LanguageTag()
    {
        super(NIL_INSTANCE);
        this.languageCode = LanguageCode.NIL;
        this.countryCode = CountryCode.NIL;
        this.name = Name.NIL;
    }

    private LanguageTag(final @NotNull LanguageCode languageCode, final @NotNull CountryCode countryCode,
            final @NotNull Name name)
    {
        this.languageCode = languageCode;
        this.countryCode = countryCode;
        this.name = name;
    }

    @Override
    public @NotNull DataType<LanguageTag> getDataType()
    {
        return TYPE;
    }

    @Override
    protected boolean equalsNotNIL(final LanguageTag other)
    {
        // The name is left out, so two tags with the same codes but different names are equal;
        // hashCodeNotNIL must keep using exactly these two fields.
        return languageCode.equals(other.languageCode) && countryCode.equals(other.countryCode);
    }

    @Override
    protected int hashCodeNotNIL()
    {
        return languageCode.hashCode() * 31 + countryCode.hashCode();
    }

    public @NotNull LanguageCode getLanguageCode()
    {
        return languageCode;
    }

    public @NotNull CountryCode getCountryCode()
    {
        return countryCode;
    }

    @JsonIgnore
    public @NotNull Name getLanguageTag()
    {
        // For codes "en" and "US" this gives "en-US"; an empty country string drops the hyphen,
        // giving just "en".
        return Name.valueOf(languageCode.getLanguageCode() + (StringUtil.isEmpty(countryCode.getCountryCode()) ? "" : "-" + countryCode.getCountryCode()));
    }

    public @NotNull Name getName()
    {
        return name;
    }

    public static final Type TYPE = new Type();

    public static final class Type extends AbstractDataType<LanguageTag>
    {
        private Type()
        {
            // 20 is this type's id.
            super(20, NIL, ParameterCategory.NONE);
        }

        @Override
        public UIName getUIName()
        {
            return UIName.DE("Lokalisierung");
        }

        @Override
        protected final String encodeNotNIL(final LanguageTag locale)
        {
            // Token order language, country, name must match the indexes 0, 1, 2 read back by
            // decodeCurrent.
            return TokenEncodings.encodeTokens(new String[] { locale.languageCode.getLanguageCode(), locale.countryCode.getCountryCode(),
                    locale.name.stringValue() });
        }

        @Override
        protected final LanguageTag decodeNotNIL(final String encoded) throws DecodingException, InvalidDataException
        {
            try {
                // Only DecodingException leads to the legacy path; an InvalidDataException from a
                // bad code in current data propagates to the caller.
                return decodeCurrent(encoded);
            }
            catch (final DecodingException dx) {
                return decodeLegacy(encoded); // for old data
            }
        }

        private LanguageTag decodeLegacy(final String encoded) throws DecodingException
        {
            // Older data holds two tokens whose first is a short code such as "de" or "us"; the
            // second token is ignored and unknown codes become NIL rather than failing.
            return getLegacyLanguage(TokenEncodings.decodeTokens(encoded, 2)[0]);
        }

        private LanguageTag decodeCurrent(final String encoded) throws DecodingException, InvalidDataException
        {
            final String[] tokens = TokenEncodings.decodeTokens(encoded, 3);

            final LanguageCode decodedLanguage = decodeLanguage(tokens[0]);

            final Name decodedName = decodeName(tokens[2]);

            // The name is decoded before the country because countryFor may need it to recover a
            // missing country.
            return LanguageTag.valueOf(decodedLanguage, countryFor(tokens[1], decodedName, decodedLanguage), decodedName);
        }

        private CountryCode countryFor(final String countryCodeToken, final Name name, final LanguageCode decodedLanguage)
                throws InvalidDataException
        {
            // An empty or null country token marks old data stored without a country, which is
            // resolved from KNOWN_TAGS; otherwise the token is parsed directly.
            final CountryCode decodedCountry = // old stranded data
                    (countryCodeToken == null || countryCodeToken.isEmpty()) ? legacyCountry(countryCodeToken, name, decodedLanguage) : CountryCode.tryValueOf(countryCodeToken);

            // Runs only with assertions enabled, so in normal runs the decoded value passes
            // unchecked.
            assert decodedCountry != null && !decodedCountry.isNIL();

            return decodedCountry;
        }

        private CountryCode legacyCountry(final String countryCodeToken, final Name name, final LanguageCode decodedLanguage)
                throws InvalidDataException
        {
            // First pass matches the stored display name, e.g. "English (Great Britain)" gives GB;
            // it is skipped when the name is NIL.
            for (final LanguageTag tag : KNOWN_TAGS) {
                if (!name.isNIL() && equalStrings(tag.name.stringValue(), name.stringValue())) {
                    return tag.getCountryCode();
                }
            }
            // Second pass takes the first tag with the same language, so "en" with an unmatched
            // name gives US because en_US precedes en_GB.
            for (final LanguageTag tag : KNOWN_TAGS) {
                if (equalStrings(tag.getLanguageCode().getLanguageCode(), decodedLanguage.getLanguageCode())) {
                    return tag.getCountryCode();
                }
            }
            // Reached when neither pass matches, e.g. a language with no entry in KNOWN_TAGS; this
            // is an unchecked exception, not InvalidDataException.
            throw new IllegalStateException("snh: no legacy for country code available! countryCodeToken is " + countryCodeToken + ", name is " + name);
        }

        private Name decodeName(final String nameToken) throws InvalidDataException
        {
            // An empty or null name token becomes Name.NIL, which switches off the name pass in
            // legacyCountry.
            return (nameToken == null || nameToken.isEmpty()) ? Name.NIL : Name.tryValueOf(nameToken);
        }

        private LanguageCode decodeLanguage(final String languageToken) throws InvalidDataException
        {
            final LanguageCode decodedLanguage = LanguageCode.tryValueOf(languageToken);

            assert decodedLanguage != null && !decodedLanguage.isNIL();

            return decodedLanguage;
        }

        public static boolean equalStrings(final String lhs, final String rhs)
        {
            if (lhs == null) {
                return rhs == null;
            }
            if (rhs == null) {
                return false;
            }
            // Null-safe comparison; unequal hash codes reject quickly before the full equals runs.
            return lhs.hashCode() == rhs.hashCode() && lhs.equals(rhs);
        }
    }

    private static final Cache<LanguageTag> CACHE = new Cache<LanguageTag>();
}
