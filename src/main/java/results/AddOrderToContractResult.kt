/*
 * Turns the backend's result string for a manual add-order request into one of six singletons, so
 * callers can branch on it with an exhaustive when.
 */
package results

/** The backend's answer to adding an order to the courier's contract by hand. */
sealed class AddOrderToContractResult {
    object Success : AddOrderToContractResult()
    object OrderNotAvailable : AddOrderToContractResult()
    object OrderConflict : AddOrderToContractResult()
    object ContractClosed : AddOrderToContractResult()
    object LimitExceeded : AddOrderToContractResult()
    object Failure : AddOrderToContractResult()

    /**
     * Matching is exact and case-sensitive, so null and "Added" both land in Failure; only "added"
     * gives Success.
     */
    companion object {
        /** The result the backend names [value] (`result`); Failure for one it doesn't know. */
        fun fromValue(value: String?): AddOrderToContractResult = when (value) {
            "added" -> Success
            "order_not_available" -> OrderNotAvailable
            "order_conflict" -> OrderConflict
            "contract_closed" -> ContractClosed
            "limit_exceeded" -> LimitExceeded
            else -> Failure
        }
    }
}
