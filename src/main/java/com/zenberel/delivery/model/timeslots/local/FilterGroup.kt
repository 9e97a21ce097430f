/*
 * Pairs each group with its server string; fromValue matches exactly and case-sensitively, and
 * returns null for null or unknown input.
 */
package com.zenberel.delivery.model.timeslots.local

/** The group a time slot is filed under in the slot list's filter (`group`). */
enum class FilterGroup(val value: String) {
    REGULAR("regular"),
    PRIORITY("priority");

    companion object {
        /** The group with [value]; null for an unknown or missing one. */
        fun fromValue(value: String?): FilterGroup? = values().find { it.value == value }
    }
}
