package ln.base_data.locale.dict;

import ln.base_data.locale.LanguageTag;
import ln.base_data.text.TextBlock;

import org.jetbrains.annotations.NotNull;

/**
 * Translations of German source texts into other languages, which a format context looks its
 * translations up in.
 */
public interface Dictionary {

    /**
     * The translation of the source text into the language, or TextBlock.NIL where there is none.
     */
    @NotNull TextBlock translateIfPresent(@NotNull LanguageTag lang, @NotNull TextBlock text);
}
