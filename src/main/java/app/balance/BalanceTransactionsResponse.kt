package app.balance

import com.google.gson.annotations.SerializedName

import api.BaseResponse
import contract.ContractDto

class BalanceTransactionsResponse : BaseResponse() {
    @SerializedName("list")
    var transactions: List<BalanceTransactionDto>? = null
        /**
         * Gson fills these fields by reflection; the private setter stops callers from changing
         * them.
         */
        private set

    @SerializedName("contracts")
    var contracts: List<ContractDto>? = null
        private set

    @SerializedName("contract")
    var contract: ContractDto? = null
        private set
}
