/*
 * As a data class, two tokens are equal only when both the string and the service match.
 */
package ru.mibetec.model.token.local

/** A push token and the push service that issued it. */
data class PushToken(val token: String, val type: Type) {

    enum class Type { FIREBASE, HUAWEI }
}
