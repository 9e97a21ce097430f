/*
 * Lists the five supported countries, each with its languages in the order they are offered.
 */
package ru.mibetec.base.model.country

/**
 * A country the courier works in, with the languages offered there; [defaultLanguage] comes first
 * in [availableLanguages]. [baseServiceUrl] is the country's site, whose links the app opens
 * itself.
 */
enum class Country(val defaultLanguage: Language, vararg otherLanguages: Language) {
    IN(Language.EN, Language.HI),
    ID(Language.ID, Language.EN),
    TR(Language.TR, Language.EN),
    BR(Language.PT),
    MX(Language.ES);

    /**
     * The default comes first, then the others: IN gives EN, HI, while BR, with no others, gives
     * just PT.
     */
    val availableLanguages: List<Language> = listOf(defaultLanguage) + otherLanguages

    val baseServiceUrl: String
        get() = "https://${name.lowercase()}.regional.example/"
}
