/*
 * Callback interface; the selection passes the chosen language with a flag.
 */
package locale

import ru.mibetec.base.model.country.Language

/** What the language selection reports to its flow. */
interface LanguageCallbacks {
    fun onLanguageSelected(language: Language, isDefaultLanguageSelected: Boolean)
}
