/*
 * Gson model of one balance transaction in which any field may be null; amount and ctime stay raw
 * strings, and the comment key maps to description.
 */
package app.balance

import com.google.gson.annotations.SerializedName

data class BalanceTransactionDto(
    @SerializedName("transaction_id")
    val id: Long?,
    @SerializedName("order_id")
    val orderId: Long?,
    @SerializedName("amount")
    val amount: String?,
    @SerializedName("currency")
    val currency: String?,
    @SerializedName("type")
    val type: String?,
    @SerializedName("comment")
    val description: String?,
    @SerializedName("ctime")
    val createdDate: String?,
    @SerializedName("contract_id")
    val contractId: Int?
)
