/*
 * Lists self-employment registration states. Only COMPLETED counts as self-employed, and every
 * state except UNAVAILABLE counts as the status being available.
 */
package ru.mibetec.model.courier.local.models

import ru.mibetec.base.logging.Log

enum class RussianSelfEmployedStatus {
    UNAVAILABLE,
    ACTIVE,
    COMPLETED,
    CANCELED,
    PENDING,
    PENDING_SEARCH_BY_PASSPORT,
    PENDING_MULTIPLE_INN_FOUND,
    PENDING_SEARCH_BY_INN,
    PENDING_NOT_REGISTERED,
    PENDING_PERMISSIONS_APPROVEMENT;

    val isSelfEmployed
        get() = this == COMPLETED

    val isSelfEmployedStatusAvailable
        get() = this != UNAVAILABLE

    companion object {

        fun fromName(name: String?): RussianSelfEmployedStatus {
            // A null name never matches, so null, like any unknown name, is logged and mapped to
            // UNAVAILABLE.
            val status = values().firstOrNull { it.name.equals(name, ignoreCase = true) }
            if (status == null) {
                Log.d("Unknown self employed status: $name")
            }
            return status ?: UNAVAILABLE
        }

    }

}
