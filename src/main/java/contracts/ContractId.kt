package contracts

import java.io.Serializable

/** The id of a courier's contract (a booked time slot, `time_slot_contract_id`). */
data class ContractId(val value: Long) : Serializable
