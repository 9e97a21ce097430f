/*
 * Account types keyed by the integer code the server uses, with a reverse lookup that yields null
 * for an unknown code.
 */
package com.zenberel.delivery.model.banks.local

/** The kind of a bank account, by the [code] the server knows it by. */
enum class BankAccountType(val code: Int) {
    CHECKING(1),
    SAVINGS(2);

    companion object {
        /** The type of [code]; null for a code no type has. */
        fun fromCode(code: Int): BankAccountType? = values().find { it.code == code }
    }
}
