/*
 * Holds the bank name and account number for payments, built from JSON only when both are present.
 */
package ru.mibetec.model.courier.local.models

import org.json.JSONObject
import ru.mibetec.base.utils.JsonUtils

data class VacsPaymentData(
    val vacsBankName: String,
    val vacsAccountNumber: String
) {
    companion object {
        fun fromJson(json: JSONObject): VacsPaymentData? {
            val vacsAccountId = JsonUtils.optString(json, "vacs_account_id") ?: return null
            val vacsBankName = JsonUtils.optString(json, "vacs_bank_name") ?: return null
            // Blank values count as missing: a bank name of only spaces yields null, not a
            // half-filled record.
            return if (vacsAccountId.isNotBlank() && vacsBankName.isNotBlank()) {
                VacsPaymentData(vacsBankName, vacsAccountId)
            } else {
                null
            }
        }
    }
}
