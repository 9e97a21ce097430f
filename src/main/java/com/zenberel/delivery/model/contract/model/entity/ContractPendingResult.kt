package com.zenberel.delivery.model.contract.model.entity

/**
 * A result of the courier's contract the backend holds until the courier has seen it
 * (`pending_result`, e.g. the contract was finished or cancelled by the dispatcher).
 */
data class ContractPendingResult(val id: Long, val content: String)
