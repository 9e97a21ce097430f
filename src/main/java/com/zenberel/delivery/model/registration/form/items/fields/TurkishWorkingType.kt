/*
 * The two Turkish working types; serverName is the string stored and matched on read.
 */
package com.zenberel.delivery.model.registration.form.items.fields

/** How a courier in Turkey works; [serverName] is the value sent. */
enum class TurkishWorkingType(val serverName: String) {
    FREELANCE("freelance"),
    SELF_EMPLOYED("self_employed"),
}
