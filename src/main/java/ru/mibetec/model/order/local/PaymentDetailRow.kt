package ru.mibetec.model.order.local

import com.google.gson.JsonObject

/** One row of a payment breakdown (`payment_details`): a title and an amount. */
class PaymentDetailRow(json: JsonObject) {
    val title: String? = json.get("title")?.takeIf { !it.isJsonNull }?.asString
    val amount: String? = json.get("amount")?.takeIf { !it.isJsonNull }?.asString
}
