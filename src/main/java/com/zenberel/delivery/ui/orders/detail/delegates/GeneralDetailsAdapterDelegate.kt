/*
 * Builds a list-adapter delegate that renders an OrderDetailsInfo item into a
 * GeneralDetailsBinding view, the delegate's only output. Each bind first sets the header title.
 * It then walks six optional text fields, showing the non-blank ones and hiding the rest, and
 * records whether any had content so the "no info" label can stand in when none did. The payment
 * instruction views and button follow whether the item carries a payment instruction. The
 * highlight flags then set or clear the activated state of the same six fields. Listeners that do
 * not depend on the item are attached once per view holder, outside bind.
 */
package com.zenberel.delivery.ui.orders.detail.delegates

import android.view.View
import com.zenberel.delivery.R
import com.zenberel.delivery.databinding.GeneralDetailsBinding
import ru.mibetec.base.utils.setVisible
import ru.mibetec.model.analytics.events.CardCheckInEvents
import detailitems.OrderDetailsInfo
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding

/**
 * The callback receives the payment instruction's event name and extra each time the instruction
 * button is tapped.
 */
fun generalDetailsAdapterDelegate(
        onInstructionPressed: (name: CardCheckInEvents.Name, extra: Any?) -> Unit
) =
        adapterDelegateViewBinding<OrderDetailsInfo, Any, GeneralDetailsBinding>(
                { layoutInflater, parent ->
                    GeneralDetailsBinding.inflate(layoutInflater, parent, false)
                }
        ) {
            // These six fields are collected once per view holder so that bind can clear all of
            // them together when highlights are off. Without that reset, a recycled view could
            // keep the activated state of an earlier item.
            val fieldsToHighlight = listOf(binding.cargoDescription, binding.matterNote, binding.note, binding.requaresCar, binding.requaresLifting, binding.cargoWeight)

            // The listener is set at creation, not in bind, so it is attached once per view
            // holder. Returning false leaves the long click unconsumed, so other long-click
            // handling on the view still runs.
            binding.matterNote.setOnLongClickListener {
                binding.matterNote.setCursorVisible(true)
                false
            }

            binding.note.setOnLongClickListener {
                binding.note.setCursorVisible(true)
                false
            }

            bind {
                binding.header.setHeaderText(item.title)

                // Set once any of the detail fields has content to show
                var hasDetails = false
                // Null, empty or whitespace-only text (for example "  ") hides the field with
                // GONE, so it takes no space. Any other value is shown and sets hasDetails; the
                // next five fields use the same pattern.
                item.cargoDescription.isNullOrBlank().let { isNull ->
                    if (isNull) {
                        binding.cargoDescription.visibility = View.GONE
                    } else {
                        binding.cargoDescription.visibility = View.VISIBLE
                        binding.cargoDescription.visibility = View.VISIBLE
                        binding.cargoDescription.text = item.cargoDescription
                        hasDetails = true
                    }
                }

                item.matterNote.isNullOrBlank().let { isNull ->
                    if (isNull) {
                        binding.matterNote.visibility = View.GONE
                    } else {
                        binding.matterNote.visibility = View.VISIBLE
                        binding.matterNote.text = item.matterNote
                        hasDetails = true
                    }
                }

                // The header's visibility depends only on whether paymentInstruction is non-null,
                // not on whether its header text is blank. The text view below gets only its text,
                // never a visibility change.
                binding.paymentInstructionHeader.let { header ->
                    header.text = item.paymentInstruction?.header
                    header.setVisible(item.paymentInstruction != null)
                }
                binding.paymentInstructionText.let { text ->
                    text.text = item.paymentInstruction?.text
                }
                // The click handler reads item when tapped. The button is shown only when
                // paymentInstruction is non-null.
                binding.paymentInstructionButton.let { button ->
                    button.setOnClickListener { onInstructionPressed(item.paymentInstruction!!.eventName, item.paymentInstruction!!.extra) }
                    button.setVisible(item.paymentInstruction != null)
                }

                item.note.isNullOrBlank().let { isNull ->
                    if (isNull) {
                        binding.note.visibility = View.GONE
                    } else {
                        binding.note.visibility = View.VISIBLE
                        binding.note.text = item.note
                        hasDetails = true
                    }
                }

                item.requiresCar.isNullOrBlank().let { isNull ->
                    if (isNull) {
                        binding.requaresCar.visibility = View.GONE
                    } else {
                        binding.requaresCar.text = item.requiresCar
                        binding.requaresCar.visibility = View.VISIBLE
                        hasDetails = true
                    }
                }

                item.requiresLifting.isNullOrBlank().let { isNull ->
                    if (isNull) {
                        binding.requaresLifting.visibility = View.GONE
                    } else {
                        binding.requaresLifting.text = item.requiresLifting
                        binding.requaresLifting.visibility = View.VISIBLE
                        hasDetails = true
                    }
                }

                item.cargoWeight.isNullOrBlank().let { isNull ->
                    if (isNull) {
                        binding.cargoWeight.visibility = View.GONE
                    } else {
                        binding.cargoWeight.visibility = View.VISIBLE
                        binding.cargoWeight.text = item.cargoWeight
                        hasDetails = true
                    }
                }

                // The label is shown only if all six field checks found blank values; the payment
                // instruction does not count as content.
                binding.noInfo.setText(R.string.no_info)
                binding.noInfo.setVisible(!hasDetails)

                // A null highlights object, or one with enabled false, clears the activated state
                // on every field. Otherwise each field takes its own flag.
                item.highlights.let { highlights ->
                    if (highlights != null && highlights.enabled) {
                        binding.run {
                            cargoDescription.isActivated = highlights.cargoDescription
                            matterNote.isActivated = highlights.matterNote
                            note.isActivated = highlights.note
                            requaresCar.isActivated = highlights.requiresCar
                            requaresLifting.isActivated = highlights.requiresLifting
                            cargoWeight.isActivated = highlights.cargoWeight
                        }
                    } else {
                        fieldsToHighlight.forEach { it.isActivated = false }
                    }
                }
            }
        }
