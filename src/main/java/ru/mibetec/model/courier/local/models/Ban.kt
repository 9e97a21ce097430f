/*
 * Describes a courier's ban: its reason, read leniently from the server key, and the debt amount.
 */
package ru.mibetec.model.courier.local.models

import java.math.BigDecimal

/** Why the courier is banned (`ban_reason`) and the debt to pay off (`total_debt_amount`). */
data class Ban(val reason: Reason, val totalDebt: BigDecimal) {

    enum class Reason {
        COD_BALANCE_DEBT,
        OTHER;

        /**
         * Matching ignores case, e.g. "cod_balance_debt" gives COD_BALANCE_DEBT.
         */
        companion object {
            /** The server's lower snake case key; an unknown reason is OTHER. */
            fun fromKey(key: String): Reason = values().firstOrNull { it.name.equals(key, ignoreCase = true) } ?: OTHER
        }
    }
}
