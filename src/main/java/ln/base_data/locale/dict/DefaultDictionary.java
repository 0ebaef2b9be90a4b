/*
 * Stores translations in one map keyed by the language tag's string, a colon and the source text,
 * so add and translateIfPresent must build that key in the same way.
 */
package ln.base_data.locale.dict;

import com.lucanet.base.collection.map.WMap;

import ln.base_data.locale.LanguageTag;
import ln.base_data.text.TextBlock;

import org.jetbrains.annotations.NotNull;

public final class DefaultDictionary implements Dictionary {

    private final WMap<String, TextBlock> translations = WMap.of();


    public void add(final LanguageTag lang, final @NotNull TextBlock textBlock, final @NotNull TextBlock translation) {
        translations.force(lang.getLanguageTag().stringValue() + ":" + textBlock.stringValue(), translation);
    }


    @Override
    public @NotNull TextBlock translateIfPresent(final @NotNull LanguageTag lang, final @NotNull TextBlock text) {
        final TextBlock translation = translations.getOrNull(lang.getLanguageTag().stringValue() + ":" + text.stringValue());
        // A missing entry yields TextBlock.NIL, not null and not the untranslated text.
        return translation == null ? TextBlock.NIL : translation;
    }


}// class
