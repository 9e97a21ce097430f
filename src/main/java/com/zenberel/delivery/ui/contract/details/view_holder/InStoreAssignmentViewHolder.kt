/*
 * Builds a list adapter delegate that draws an in-store assignment item into its card and passes
 * taps to two callbacks. The store-location listener is attached once, when the delegate sets up
 * its binding. The bind block runs for each item: it fills the title and subtitle, and the item's
 * action state sets the button's label, enabled flag, text colour, icon and progress spinner. A
 * tap on the action button reports the state the item holds at the moment of the click.
 */
package com.zenberel.delivery.ui.contract.details.view_holder

import android.content.res.ColorStateList
import android.view.View
import androidx.core.content.ContextCompat
import app.resources.ColorRes
import com.zenberel.delivery.databinding.InStoreAssignmentBinding
import ru.mibetec.base.utils.setVisible
import contractitems.InStoreAssignmentItem
import ru.mibetec.base.ui.adapter.newAdapterDelegate

/**
 * Adapter delegate for the in-store assignment card.
 */
fun inStoreAssignmentDelegate(
    onActionButtonClicked: (InStoreAssignmentItem.ActionState) -> Unit,
    onStoreLocationButtonClicked: () -> Unit
) =
    newAdapterDelegate<InStoreAssignmentItem, Any, InStoreAssignmentBinding>(InStoreAssignmentBinding::inflate) {
        // This is set outside the bind block, so it does not depend on which item is shown and is
        // not set again on each bind.
        binding.storeLocationButton.setOnClickListener {
            onStoreLocationButtonClicked()
        }

        bind {
            binding.run {
                val state = item
                title.text = state.title()
                subtitle.text = state.subtitle()
                actionButtonText.setText(state.actionButtonState().text)
                // The handler reads item when the click happens, so the callback gets the action
                // state of the item bound at that moment, not the one held in state.
                actionButton.setOnClickListener {
                    onActionButtonClicked(item.actionButtonState())
                }

                // Every branch writes the same view properties, so nothing from an item bound
                // earlier carries over to this one. Only Disabled turns the button off and uses
                // the disabled colour.
                when (val actionButtonState = state.actionButtonState()) {
                    is InStoreAssignmentItem.ActionState.Processing -> {
                        actionButton.isEnabled = true
                        actionButtonText.setTextColor(ContextCompat.getColor(context, ColorRes.actionEnabled))
                        actionButtonIcon.visibility = View.GONE
                        // The spinner follows showProgress: true shows it and false hides it, and
                        // the icon stays hidden in both cases.
                        actionButtonProgress.setVisible(actionButtonState.showProgress)
                        actionButtonProgress.indeterminateTintList =
                            ColorStateList.valueOf(ContextCompat.getColor(context, ColorRes.actionEnabled))
                    }
                    is InStoreAssignmentItem.ActionState.Ready -> {
                        actionButton.isEnabled = true
                        actionButtonText.setTextColor(ContextCompat.getColor(context, ColorRes.actionEnabled))
                        actionButtonIcon.visibility = View.VISIBLE
                        actionButtonProgress.visibility = View.GONE
                        actionButtonProgress.indeterminateTintList =
                            ColorStateList.valueOf(ContextCompat.getColor(context, ColorRes.actionEnabled))
                    }
                    is InStoreAssignmentItem.ActionState.Disabled -> {
                        actionButton.isEnabled = false
                        actionButtonText.setTextColor(ContextCompat.getColor(context, ColorRes.actionDisabled))
                        actionButtonIcon.visibility = View.GONE
                        // The spinner stays visible while the button is disabled and takes the
                        // disabled colour.
                        actionButtonProgress.visibility = View.VISIBLE
                        actionButtonProgress.indeterminateTintList =
                            ColorStateList.valueOf(ContextCompat.getColor(context, ColorRes.actionDisabled))
                    }
                }
            }
        }
    }
