/*
 * The common type for requisites, so they can be looked up by server key.
 */
package ru.mibetec.model.courier.local.models

/** A requisite of the courier profile, by its server [key] (the key of [Requisite]). */
interface RequisiteKey {
    val key: String
}
