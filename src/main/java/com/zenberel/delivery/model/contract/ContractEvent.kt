package com.zenberel.delivery.model.contract

import com.zenberel.delivery.model.contract.model.entity.DetailedContract

/** What [ContractProvider] knows of the courier's contract; each refresh emits one. */
sealed class ContractEvent {
    /** The courier has [contract]. */
    data class ContractLoaded(val contract: DetailedContract) : ContractEvent()

    /** No contract: none loaded yet, the courier has none, or it was reset. */
    object ContractNotLoaded : ContractEvent()
}
