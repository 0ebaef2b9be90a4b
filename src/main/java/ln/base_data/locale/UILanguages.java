/*
 * Fixed list of languages offered for the user interface, leaving out en_GB, de_AT and de_CH, plus
 * a mapping of those three onto listed tags.
 */
package ln.base_data.locale;

import com.lucanet.base.collection.list.IList;

import org.jetbrains.annotations.NotNull;

public class UILanguages
{
	private static final IList<LanguageTag> UI_LANGUAGES = IList.of(new LanguageTag[] { LanguageTag.NIL, LanguageTag.de_DE, LanguageTag.en_US,
	        LanguageTag.fr_FR, LanguageTag.nl_NL, LanguageTag.zh_CN, LanguageTag.ru_RU, LanguageTag.es_ES, LanguageTag.it_IT, LanguageTag.pl_PL });

	private UILanguages()
	{
		throw new AssertionError();
	}

	public static IList<LanguageTag> getAllLanguages()
	{
		return UI_LANGUAGES;
	}

	public static LanguageTag convertLegacy(final @NotNull LanguageTag uiLanguage)
	{
		// contains relies on equality by codes only; any other unlisted tag becomes NIL.
		if (!UI_LANGUAGES.contains(uiLanguage)) {
			if (uiLanguage.equals(LanguageTag.en_GB)) {
				return LanguageTag.en_US;
			}
			if (uiLanguage.equals(LanguageTag.de_AT) || uiLanguage.equals(LanguageTag.de_CH)) {
				return LanguageTag.de_DE;
			}
			return LanguageTag.NIL;
		}
		return uiLanguage;
	}
}
