/*
 * Wrapper for the payout-transactions reply; the list stays null if its key is absent.
 */
package courier

import com.google.gson.annotations.SerializedName

data class PayoutTransactionsResponse(
    @SerializedName("payout_transactions")
    var transactions: List<PayoutTransactionDto>? = null
)
