/*
 * Lists the preferred employment choices; each constant's serverName is the exact string stored
 * and matched on read.
 */
package com.zenberel.delivery.model.registration.form.items.fields

/** The employment a courier in India prefers; [serverName] is the value sent. */
enum class PreferredEmploymentType(val serverName: String) {
    FULL_TIME("full_time"),
    FLEXIBLE_HOURS("flexible_hours"),
    EXPRESS_DELIVERY("express_delivery"),
}
