/*
 * Gson model of one payout transaction. Every field is nullable and defaults to null, so a missing
 * JSON key stays null. Amount and timestamps arrive as strings and are parsed by
 * toPayoutTransaction.
 */
package courier

import com.google.gson.annotations.SerializedName

data class PayoutTransactionDto(
    @SerializedName("payout_transaction_id")
    var id: Long? = null,
    @SerializedName("amount")
    var amount: String? = null,
    @SerializedName("status")
    var status: String? = null,
    @SerializedName("created_datetime")
    var createdDatetime: String? = null,
    @SerializedName("approved_datetime")
    var approvedDatetime: String? = null,
    @SerializedName("completed_datetime")
    var completedDatetime: String? = null,
    @SerializedName("failed_message")
    var failedMessage: String? = null
)
