/*
 * Pins the text form of LanguageTag, language, country and name joined by semicolons, including
 * the older two-token form and the rebuilding of an empty country. It then checks that equality
 * ignores the name, how UILanguages maps older tags, and how a dictionary and a format context
 * together translate UIText.
 */
package ln.base_data.locale;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.dict.DefaultDictionary;
import ln.base_data.other.CountryCode;
import ln.base_data.other.LanguageCode;
import ln.base_data.text.Name;
import ln.base_data.text.TextBlock;
import ln.base_encode.DecodingException;
import ln.base_encode.Encodings;

class LanguageTagTest {

	@Test
	void currentAndLegacyForms() throws DecodingException {
		assertEquals("en;GB;English (Great Britain)", LanguageTag.en_GB.encode());
		assertEquals(LanguageTag.zh_CN, LanguageTag.TYPE.decode(LanguageTag.zh_CN.encode()));
		assertEquals(LanguageTag.en_GB, Encodings.decodeObject(LanguageTag.en_GB.encodeObject(), Data.class));
		// getLanguageTag gives the hyphenated form, language then country.
		assertEquals("de-DE", LanguageTag.de_DE.getLanguageTag().stringValue());
		// the older two-token form keeps only the language token
		assertSame(LanguageTag.en_GB, LanguageTag.TYPE.decode("en;x"));
		// The old language token maps to a fixed tag, and an unknown token gives NIL rather than
		// an error.
		assertSame(LanguageTag.de_DE, LanguageTag.TYPE.decode("ch;x"));
		assertSame(LanguageTag.NIL, LanguageTag.TYPE.decode("xx;x"));
	}

	@Test
	void emptyCountryIsRebuiltFromNameOrLanguage() throws DecodingException {
		// With the country empty, a name that matches a known tag supplies its country; another
		// name for en, here Englisch, gives US.
		assertEquals(CountryCode.GB, LanguageTag.TYPE.decode("en;;English (Great Britain)").getCountryCode());
		assertEquals(CountryCode.US, LanguageTag.TYPE.decode("en;;Englisch").getCountryCode());
		// without a name the language decides; the empty name must not match NIL's
		assertEquals(LanguageTag.fr_FR, LanguageTag.TYPE.decode("fr;;"));
	}

	@Test
	void equalityIgnoresTheName() throws DecodingException {
		// Same language and country as de_DE but another name.
		LanguageTag tag = LanguageTag.valueOf(LanguageCode.de, CountryCode.DE, Name.valueOf("German"));
		assertEquals(LanguageTag.de_DE, tag);
		assertEquals(LanguageTag.de_DE.hashCode(), tag.hashCode());
		// A lowercase country token is refused.
		assertThrows(DecodingException.class, () -> LanguageTag.TYPE.decode("de;de;Deutsch"));
	}

	@Test
	void uiLanguagesConvertLegacy() {
		assertSame(LanguageTag.en_US, UILanguages.convertLegacy(LanguageTag.en_GB));
		assertSame(LanguageTag.de_DE, UILanguages.convertLegacy(LanguageTag.de_CH));
		assertSame(LanguageTag.fr_FR, UILanguages.convertLegacy(LanguageTag.fr_FR));
		// A tag without a mapping converts to NIL.
		assertSame(LanguageTag.NIL, UILanguages.convertLegacy(LanguageTag.valueOf(LanguageCode.en, CountryCode.CH, Name.NIL)));
	}

	@Test
	void dictionaryTranslatesPerLanguage() {
		DefaultDictionary dictionary = new DefaultDictionary();
		dictionary.add(LanguageTag.en_US, TextBlock.valueOf("wahr"), TextBlock.valueOf("true"));
		assertEquals(TextBlock.valueOf("true"), dictionary.translateIfPresent(LanguageTag.en_US, TextBlock.valueOf("wahr")));
		// No fallback between regions: an entry for en_US does not serve en_GB.
		assertSame(TextBlock.NIL, dictionary.translateIfPresent(LanguageTag.en_GB, TextBlock.valueOf("wahr")));
		assertSame(TextBlock.NIL, dictionary.translateIfPresent(LanguageTag.en_US, TextBlock.valueOf("falsch")));
	}

	@Test
	void uiTextFormatsThroughTheContextsDictionary() {
		DefaultDictionary dictionary = new DefaultDictionary();
		dictionary.add(LanguageTag.en_US, TextBlock.valueOf("Sprache"), TextBlock.valueOf("Language"));
		CascadingDataFormatContext german = new CascadingDataFormatContext();
		// german keeps its defaults after these calls, as the checks below show, so each with-call
		// returns a new context.
		CascadingDataFormatContext english = german.withDictionary(dictionary).withLanguage(LanguageTag.en_US);
		UIText text = UIText.DE("Sprache");
		assertEquals("Language", text.format(english).stringValue());
		assertEquals("Sprache", text.format(german).stringValue());
		assertSame(LanguageTag.de_DE, german.getLanguage());
		// A GLOBAL text is not translated even when the dictionary holds an entry for its words.
		assertEquals("Sprache", UIText.GLOBAL("Sprache").format(english).stringValue());
	}
}
