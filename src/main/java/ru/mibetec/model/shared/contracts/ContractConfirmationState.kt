/*
 * Three states of the courier's confirmation of a booked contract.
 */
package ru.mibetec.model.shared.contracts

/** Whether a booked contract still has to be confirmed by the courier (stored by its name). */
enum class ContractConfirmationState {
    NOT_REQUIRED,
    REQUIRED,
    CONFIRMED,
}
