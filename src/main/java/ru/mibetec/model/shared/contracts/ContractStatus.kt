/*
 * Maps the backend's lower-case status strings to enum values.
 */
package ru.mibetec.model.shared.contracts

/** A contract's status as the backend sends it (`status`). */
enum class ContractStatus(val value: String) {
    BOOKED("booked"),
    STARTED("started"),
    FINISHED("finished"),
    CANCELLED("cancelled");

    /**
     * Matching is exact and case-sensitive, so "Booked" or null gives null.
     */
    companion object {
        /** The status with [value]; null for an unknown one. */
        fun fromValue(value: String?): ContractStatus? = values().find { it.value == value }
    }
}
