/*
 * Maps an account type to the value sent to the server, which is its code as a string (SAVINGS
 * gives "2"), and to the string resource that labels it.
 */
package com.zenberel.delivery.model.banks.local

import androidx.annotation.StringRes
import com.zenberel.delivery.R

/** Maps a [BankAccountType] to the value sent and to its label. */
object BankAccountTypeMapper {
    fun toRequestValue(type: BankAccountType): String = type.code.toString()

    @StringRes
    fun getString(type: BankAccountType): Int = when (type) {
        BankAccountType.CHECKING -> R.string.bank_account_type_checking
        BankAccountType.SAVINGS -> R.string.bank_account_type_savings
    }
}
