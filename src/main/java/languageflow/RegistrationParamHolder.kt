package languageflow

import ru.mibetec.base.model.country.Language

/** Where a language flow hands its outcome: the flow that opened the language selection. */
interface RegistrationParamHolder {
    /**
     * [language] is the courier's language from now on; [withChangeLocale] is true when the flow
     * chose it by itself (the country offers only that one) rather than the courier picking it.
     */
    fun selectLanguage(language: Language, withChangeLocale: Boolean)

    /** The courier leaves the language selection without choosing. */
    fun closeLanguageSelection()
}
