/*
 * Builds language entries from string resources, all looked up through a caller-supplied Context,
 * and maps a short code back to its display name. getSupportLanguages produces the fixed list of
 * name and short pairs. getName resolves a single code by comparing it against the short strings
 * one at a time. The two methods read the same resource pairs, but each keeps its own set: getName
 * also knows a Danish pair that the list lacks. English is reached in getName only through its
 * fallback branch. Neither method caches anything, so each call repeats the resource lookups.
 */
package com.selvolio.telematics.core.multilanguage.util

import android.content.Context
import com.selvolio.telematics.core.R
import com.selvolio.telematics.core.multilanguage.model.Language

class LocaleUtil {
    /**
     * Members live in the companion, so callers use LocaleUtil.getSupportLanguages(...) and
     * LocaleUtil.getName(...) without creating an instance.
     */
    companion object {

        /**
         * Returns 24 Language entries in the order written below, each built from a matching pair
         * of name and short resources, so the list follows whatever the current resources resolve
         * to.
         */
        fun getSupportLanguages(context: Context?): List<Language> =
            context?.let {
                // The entries are gathered in an ArrayList and then passed through toList(), so
                // callers receive a read-only List copy; list position follows this source order
                // and is not sorted by either field.
                arrayListOf(
                    Language(it.getString(R.string.language_bulgarian_name),
                        it.getString(R.string.language_bulgarian_short)),
                    Language(it.getString(R.string.language_czech_name),
                        it.getString(R.string.language_czech_short)),
                    Language(it.getString(R.string.language_deutsch_name),
                        it.getString(R.string.language_deutsch_short)),
                    Language(it.getString(R.string.language_estonian_name),
                        it.getString(R.string.language_estonian_short)),
                    Language(it.getString(R.string.language_spanish_name),
                        it.getString(R.string.language_spanish_short)),
                    Language(it.getString(R.string.language_english_name),
                        it.getString(R.string.language_english_short)),
                    Language(it.getString(R.string.language_greek_name),
                        it.getString(R.string.language_greek_short)),
                    Language(it.getString(R.string.language_french_name),
                        it.getString(R.string.language_french_short)),
                    Language(it.getString(R.string.language_irish_name),
                        it.getString(R.string.language_irish_short)),
                    Language(it.getString(R.string.language_croatian_name),
                        it.getString(R.string.language_croatian_short)),
                    Language(it.getString(R.string.language_italian_name),
                        it.getString(R.string.language_italian_short)),
                    Language(it.getString(R.string.language_latvian_name),
                        it.getString(R.string.language_latvian_short)),
                    Language(it.getString(R.string.language_lithuanian_name),
                        it.getString(R.string.language_lithuanian_short)),
                    Language(it.getString(R.string.language_hungary_name),
                        it.getString(R.string.language_hungary_short)),
                    Language(it.getString(R.string.language_maltese_name),
                        it.getString(R.string.language_maltese_short)),
                    Language(it.getString(R.string.language_dutch_name),
                        it.getString(R.string.language_dutch_short)),
                    Language(it.getString(R.string.language_polish_name),
                        it.getString(R.string.language_polish_short)),
                    Language(it.getString(R.string.language_portuguese_name),
                        it.getString(R.string.language_portuguese_short)),
                    Language(it.getString(R.string.language_romanian_name),
                        it.getString(R.string.language_romanian_short)),
                    Language(it.getString(R.string.language_slovak_name),
                        it.getString(R.string.language_slovak_short)),
                    Language(it.getString(R.string.language_slovenian_name),
                        it.getString(R.string.language_slovenian_short)),
                    Language(it.getString(R.string.language_finnish_name),
                        it.getString(R.string.language_finnish_short)),
                    Language(it.getString(R.string.language_swedish_name),
                        it.getString(R.string.language_swedish_short)),
                    Language(it.getString(R.string.language_turkish_name),
                        it.getString(R.string.language_turkish_short))
                ).toList()
            } ?: emptyList()

        /**
         * Maps a short code to its display name for the given context; a null context makes every
         * branch, including else, return null, so the result is null whatever the code.
         */
        fun getName(context: Context?, language: String?): String? {
            // Conditions are checked top to bottom with equality, and each one calls getString
            // when it is reached. A code matching the third branch therefore costs three lookups
            // before its name is fetched. If two short resources resolved to the same text, the
            // earlier branch would win.
            return when (language) {
                // With a non-null context, a null language never equals a resolved short string,
                // so it falls through to else and yields the English name.
                context?.getString(R.string.language_deutsch_short) -> context?.getString(R.string.language_deutsch_name)
                context?.getString(R.string.language_czech_short) -> context?.getString(R.string.language_czech_name)
                context?.getString(R.string.language_slovak_short) -> context?.getString(R.string.language_slovak_name)
                context?.getString(R.string.language_hungary_short) -> context?.getString(R.string.language_hungary_name)
                context?.getString(R.string.language_bulgarian_short) -> context?.getString(R.string.language_bulgarian_name)
                context?.getString(R.string.language_italian_short) -> context?.getString(R.string.language_italian_name)
                context?.getString(R.string.language_spanish_short) -> context?.getString(R.string.language_spanish_name)
                context?.getString(R.string.language_finnish_short) -> context?.getString(R.string.language_finnish_name)
                context?.getString(R.string.language_french_short) -> context?.getString(R.string.language_french_name)
                // The Danish pair is matched here, although getSupportLanguages does not include a
                // Danish entry.
                context?.getString(R.string.language_danish_short) -> context?.getString(R.string.language_danish_name)
                context?.getString(R.string.language_estonian_short) -> context?.getString(R.string.language_estonian_name)
                context?.getString(R.string.language_irish_short) -> context?.getString(R.string.language_irish_name)
                context?.getString(R.string.language_croatian_short) -> context?.getString(R.string.language_croatian_name)
                context?.getString(R.string.language_lithuanian_short) -> context?.getString(R.string.language_lithuanian_name)
                context?.getString(R.string.language_latvian_short) -> context?.getString(R.string.language_latvian_name)
                context?.getString(R.string.language_dutch_short) -> context?.getString(R.string.language_dutch_name)
                context?.getString(R.string.language_polish_short) -> context?.getString(R.string.language_polish_name)
                context?.getString(R.string.language_portuguese_short) -> context?.getString(R.string.language_portuguese_name)
                context?.getString(R.string.language_slovenian_short) -> context?.getString(R.string.language_slovenian_name)
                context?.getString(R.string.language_romanian_short) -> context?.getString(R.string.language_romanian_name)
                context?.getString(R.string.language_swedish_short) -> context?.getString(R.string.language_swedish_name)
                context?.getString(R.string.language_greek_short) -> context?.getString(R.string.language_greek_name)
                context?.getString(R.string.language_maltese_short) -> context?.getString(R.string.language_maltese_name)
                // There is no English branch, so the English short code, a null code and any
                // unrecognised code all end in else and return the English name. For example,
                // passing the Turkish short string matches this line only after the 23 earlier
                // comparisons fail.
                context?.getString(R.string.language_turkish_short) -> context?.getString(R.string.language_turkish_name)
                else -> context?.getString(R.string.language_english_name)
            }
        }
    }
}
