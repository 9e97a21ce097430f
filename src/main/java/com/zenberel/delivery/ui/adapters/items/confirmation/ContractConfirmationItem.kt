/*
 * Defines the confirmation row item and its adapter delegate, which is built with
 * timeslotRowDelegate and given the item's text to show.
 */
package com.zenberel.delivery.ui.adapters.items.confirmation

import com.zenberel.delivery.ui.timeslots.timeslotRowDelegate
import ru.mibetec.base.ui.adapter.AdapterItem
import ru.mibetec.model.shared.contracts.ContractConfirmationState

/** Whether a booked contract still waits for the courier's confirmation, told as [text]. */
data class ContractConfirmationItem(val state: ContractConfirmationState, val text: String) : AdapterItem

fun contractConfirmationAdapterDelegate() = timeslotRowDelegate<ContractConfirmationItem>({ it.text })
