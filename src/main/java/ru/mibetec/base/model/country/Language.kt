/*
 * Pairs each language with its server code and a locale; EN's locale has no country part, while
 * every other one names a country.
 */
package ru.mibetec.base.model.country

import java.util.Locale

/**
 * A language the app is shown in. [apiCode] is the code sent to the server, [systemLocale] the
 * locale the app's resources are switched to.
 */
enum class Language(val apiCode: String, val systemLocale: Locale) {
    EN("en", Locale("en")),
    TR("tr", Locale("tr", "TR")),
    ID("id", Locale("id", "ID")),
    HI("hi", Locale("hi", "IN")),
    PT("pt", Locale("pt", "BR")),
    ES("es", Locale("es", "MX")),
}
