/*
 * Builds one adapter delegate per kind of row in the contract's route list. Each delegate inflates
 * its binding and fills it from the item in bind. Click listeners are set once when the holder is
 * created and read the item that is bound at tap time. Callbacks from the screen come in as lambda
 * parameters, so the delegates hold no state of their own.
 */
package com.zenberel.delivery.ui.contract.details.view_holder

import android.view.View
import com.zenberel.delivery.databinding.FinishingTimeBinding
import com.zenberel.delivery.databinding.GoOnlineBinding
import com.zenberel.delivery.databinding.InStoreAssignmentProcessingBinding
import com.zenberel.delivery.databinding.RouteAddPointBinding
import com.zenberel.delivery.databinding.RouteEmptyMessageBinding
import com.zenberel.delivery.databinding.RoutePointBinding
import com.zenberel.delivery.databinding.RoutePointTitleBinding
import com.zenberel.delivery.databinding.RulesBinding
import com.zenberel.delivery.databinding.SeparatorBinding
import com.zenberel.delivery.ui.contract.details.DetailsAction
import contractitems.AddPointsHintItem
import contractitems.DeliveryModeItem
import contractitems.DescriptionItem
import contractitems.DividerItem
import contractitems.FinishTimeItem
import contractitems.InStoreAssignmentProcessingItem
import contractitems.RoutePointItem
import contractitems.SectionHeaderItem
import contractitems.WorkTimeItem
import ru.mibetec.base.ui.adapter.newAdapterDelegate
import ru.mibetec.base.utils.setHtmlTextOrHide
import ru.mibetec.base.utils.setVisible

// The rows of the contract's route screen that RouteDetailsFragment lists, one delegate each.

/** The contract's working time. */
fun goOnlineAdapterDelegate() = newAdapterDelegate<WorkTimeItem, GoOnlineBinding>(GoOnlineBinding::inflate) {
    // With no closest slot, both slot rows are given null.
    bind {
        binding.workTimeText.text = item.workTimeText
        binding.durationText.text = item.durationText
        binding.slotInfoTitle.setHtmlTextOrHide(item.closestSlotInfo?.title)
        binding.slotInfoText.setHtmlTextOrHide(item.closestSlotInfo?.text)
    }
}

/**
 * A section's heading, such as the title above the route points.
 */
fun routePointTitleAdapterDelegate() = newAdapterDelegate<SectionHeaderItem, RoutePointTitleBinding>(RoutePointTitleBinding::inflate) {
    bind { binding.title.text = item.title }
}

/** How orders come while the route has no active point. */
fun routeEmptyMessageAdapterDelegate() =
    newAdapterDelegate<DeliveryModeItem, RouteEmptyMessageBinding>(RouteEmptyMessageBinding::inflate) {
        bind {
            binding.title.setHtmlTextOrHide(item.deliveryModeTitle)
            binding.settings.setHtmlTextOrHide(item.deliverySettings)
            binding.recommendation.setHtmlTextOrHide(item.recommendationText)
        }
    }

/** A point of the route; a tap hands its action on. */
fun routePointAdapterDelegate(onAction: (DetailsAction) -> Unit) =
    newAdapterDelegate<RoutePointItem, RoutePointBinding>(RoutePointBinding::inflate) {
        // The listener is set once per holder and reads item when tapped, so it always acts on the
        // point bound at that moment.
        itemView.setOnClickListener { onAction(item.action) }
        bind {
            // pointNumber is zero-based on the item: 0 is shown as "1".
            binding.pointNumber.text = (item.pointNumber + 1).toString()
            binding.timeText.setHtmlTextOrHide(item.estimatedVisitedDatetime)
            binding.addressText.text = item.fullAddress
            binding.orderNumberText.setHtmlTextOrHide(item.orderNumber)
            binding.amountText.setHtmlTextOrHide(item.compositePayAmount)
            // The number's colour is set only when the item carries one.
            item.stationColor?.let { binding.pointNumber.setTextColor(it) }
            // Points whose action is completed are drawn at half opacity.
            binding.root.alpha = if (item.isActionCompleted) 0.5f else 1f
            // The badge is visible exactly when the item has a drawable for it.
            binding.badge.setVisible(item.dropoffBadgeRes != null)
            item.dropoffBadgeRes?.let { binding.badge.setImageResource(it) }
        }
    }

fun finishingTimeAdapterDelegate() = newAdapterDelegate<FinishTimeItem, FinishingTimeBinding>(FinishingTimeBinding::inflate) {
    bind { binding.text.text = item.text }
}

/**
 * A divider row with nothing to bind.
 */
fun separatorAdapterDelegate() = newAdapterDelegate<DividerItem, SeparatorBinding>(SeparatorBinding::inflate) {}

/** The contract's description. */
fun rulesAdapterDelegate() = newAdapterDelegate<DescriptionItem, RulesBinding>(RulesBinding::inflate) {
    bind { binding.text.setHtmlTextOrHide(item.text) }
}

/** The hint that the courier adds the route's points, and the button that opens adding one. */
fun routeAddPointAdapterDelegate(onAddPointClick: () -> Unit) =
    newAdapterDelegate<AddPointsHintItem, RouteAddPointBinding>(RouteAddPointBinding::inflate) {
        // Set once when the holder is created; the callback carries no item data.
        binding.addPointButton.setOnClickListener { onAddPointClick() }
        bind { binding.hint.text = item.text }
    }

/**
 * A row of text about in-store assignment processing.
 */
fun inStoreAssignmentProcessingAdapterDelegate() =
    newAdapterDelegate<InStoreAssignmentProcessingItem, InStoreAssignmentProcessingBinding>(InStoreAssignmentProcessingBinding::inflate) {
        bind { binding.text.text = item.text }
    }
