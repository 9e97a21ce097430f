/*
 * Gson response body holding a transaction list, a contracts list and a single contract. Their
 * setters are private, so only deserialization fills them.
 */
package app.balance

import com.google.gson.annotations.SerializedName

import ru.mibetec.base.model.network.NetworkResponse
import com.zenberel.delivery.model.contract.model.entity.ContractEntity

class BalanceTransactionsResponse : NetworkResponse() {
    @SerializedName("list")
    var transactions: List<BalanceTransactionDto>? = null
        private set

    @SerializedName("contracts")
    var contracts: List<ContractEntity>? = null
        private set

    @SerializedName("contract")
    var contract: ContractEntity? = null
        private set
}
