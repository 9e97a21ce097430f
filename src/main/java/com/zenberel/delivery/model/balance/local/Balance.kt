/*
 * A balance entry with JSON mapping both ways: the JSONObject constructor reads type and amount,
 * and toJsonObject writes them back.
 */
package com.zenberel.delivery.model.balance.local

import java.io.Serializable
import java.math.BigDecimal
import org.json.JSONObject
import ru.mibetec.base.utils.JsonUtils

/** One of the courier's balances (`balances`): its [type] ("balance_total", "balance_points") and [amount]. */
data class Balance(val type: String, val amount: BigDecimal) : Serializable {

    /**
     * getString throws JSONException when type is missing, so a malformed entry fails construction
     * instead of yielding a partial Balance.
     */
    constructor(json: JSONObject) : this(json.getString("type"), JsonUtils.getDecimal(json, "amount"))

    /**
     * toPlainString writes the amount without an exponent; for example, BigDecimal 1E+3 is written
     * as "1000".
     */
    fun toJsonObject(): JSONObject = JSONObject().put("type", type).put("amount", amount.toPlainString())
}
