/*
 * Builds a list delegate that shows one address of an order's detail screen through view binding.
 * The setup block runs once per view holder: it creates the nested address-details adapter with
 * its divider, attaches the expansion listener and collects the fields that may be highlighted.
 * Each bind first clears old highlighting, then fills the number, metro, details, packages and
 * client order id through bindAddressDetails. It then sets the expansion and finally highlights
 * changes according to the address state. Package rows are plain views that are removed and
 * rebuilt on every bind.
 */
package com.zenberel.delivery.ui.orders.detail.delegates

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import app.resources.ColorRes
import app.resources.DrawableResources
import app.resources.ResourceIds
import com.zenberel.delivery.databinding.AddressItemBinding
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import com.zenberel.delivery.ui.orders.detail.OrderActionListener
import com.zenberel.delivery.ui.orders.detail.delegates.address.AddressAdapter
import com.zenberel.delivery.ui.orders.detail.items.AddressState
import java.math.BigDecimal
import java.util.Locale
import detailitems.AddressItem
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils
import ru.mibetec.base.utils.ContextColorResolver
import ru.mibetec.base.utils.TextViewUtils
import ru.mibetec.base.utils.dpToPxInt
import ru.mibetec.base.utils.isNotNullOrBlank
import ru.mibetec.base.utils.setBackgroundColorRes
import ru.mibetec.base.utils.setVisible
import ru.mibetec.model.order.local.Order
import ru.mibetec.model.order.local.Package
import vh.PackageInfoView

fun addressViewItemDelegate(
    currencyFormatUtils: CurrencyFormatUtils,
    phoneNumberClickListener: OrderActionListener
): AdapterDelegate<List<Any>> {
    return adapterDelegateViewBinding<AddressItem, Any, AddressItemBinding>(
        { inflater, parent -> AddressItemBinding.inflate(inflater, parent, false) }
    ) {
        // These views are activated for a new address; resetHighlighting clears them on every bind
        // because a recycled holder keeps the state of its previous item.
        val fieldsToHighlight = arrayListOf(binding.addressItemNumber)

        val itemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        // The non-null assertion makes holder creation throw if the divider drawable cannot be
        // resolved.
        itemDecoration.setDrawable(ContextColorResolver.getDrawable(context, DrawableResources.addressDetailsDivider)!!)
        // There is one nested adapter per view holder, reused across binds; bindAddressDetails
        // replaces its items each time.
        val addressDetailsAdapter = AddressAdapter(phoneNumberClickListener)

        binding.expandableContainer.setExpansionListener(DividerExpansionListener(binding))

        val recyclerView = binding.addressDetailsRecyclerView
        recyclerView.adapter = addressDetailsAdapter
        recyclerView.addItemDecoration(itemDecoration)

        bind {
            // This must run first so that the activation and background of a previously bound item
            // do not carry over to this one.
            binding.resetHighlighting(fieldsToHighlight)

            // A non-null title both shows the deleted-address layout and fills its label.
            binding.addressDeletedLayout.setVisible(item.title() != null)
            binding.addressTypeView.text = item.title()
            binding.bindAddressDetails(currencyFormatUtils, addressDetailsAdapter, item)

            // Selection is set only for active orders; for other types the views keep whatever
            // selected state they already had.
            if (item.orderType() == Order.Type.ACTIVE) {
                binding.setSelectedState(item.isExpanded())
            }
            // Available orders are always shown expanded, whatever isExpanded reports.
            val isExpanded = item.isExpanded() || item.orderType() == Order.Type.AVAILABLE

            binding.expandableContainer.setExpanded(isExpanded)
            binding.divider.setVisible(isExpanded)

            val details = item.details()
            val addressState = item.addressState()

            // Highlight what changed in the address
            if (details != null && addressState != null) {
                // A modified address is highlighted only when its details say so; the other states
                // are handled whenever both details and state are present.
                if (addressState != AddressState.MODIFIED_ADDRESS || details.isModified) {
                    binding.bindAddressDetails(currencyFormatUtils, addressDetailsAdapter, item)
                    when (addressState) {
                        AddressState.MODIFIED_ADDRESS -> {
                            // The number is highlighted only when the details mark the address as
                            // active.
                            binding.addressItemNumber.isActivated = details.isActive
                        }

                        AddressState.NEW_ADDRESS -> {
                            fieldsToHighlight.activateViews()
                        }

                        AddressState.DELETED_ADDRESS -> {
                            binding.bindDeletedAddress()
                        }

                        else -> Unit
                    }
                }
            }
        }
    }
}

private fun AddressItemBinding.bindAddressDetails(
    currencyFormatUtils: CurrencyFormatUtils,
    addressDetailsAdapter: AddressAdapter,
    item: AddressItem
) {

    // A deleted address shows the deleted background with no number; otherwise the name is
    // uppercased with Locale.ROOT, so the result does not depend on the device locale.
    if (item.isDeleted()) {
        this.addressNumber.setBackgroundResource(DrawableResources.addressNumberDeletedBackground)
        this.addressNumber.text = null
    } else {
        this.addressNumber.setBackgroundResource(DrawableResources.addressNumberBackground)
        this.addressNumber.text = item.name().uppercase(Locale.ROOT)
    }

    if (item.metroInfo().isVisible()) {
        metroView.visibility = View.VISIBLE
        // A missing line colour is passed as 0 with the flag false, and the caption joins the line
        // and station names with a space, skipping nulls, so it is just the station name when the
        // line name is null.
        metroView.updateMetro(
            item.metroInfo().lineColor() ?: 0,
            item.metroInfo().lineColor() != null,
            listOfNotNull(item.metroInfo().lineName(), item.metroInfo().stationName()).joinToString(" "),
            0
        )
    } else {
        metroView.visibility = View.GONE
    }

    TextViewUtils.setTextOrHide(metroDistanceView, item.metroInfo().distanceText())

    addressDetailsAdapter.setItems(item.addressItems())

    // The container is cleared on every bind so that package rows of a recycled item do not
    // remain. Rows are added back only for active orders that have packages and the show flag set.
    packagesContainer.removeAllViews()

    if (item.orderType() == Order.Type.ACTIVE && !item.packages().isNullOrEmpty() &&
        item.shouldShowPackages()
    ) {
        addPackageViews(packagesContainer, item.packages(), currencyFormatUtils)
    }

    clientOrderIdCaption.setVisible(item.clientOrderId().isNotNullOrBlank())
    clientOrderIdCaption.text = "${addressView.context.getString(ResourceIds.clientOrderIdLabel)} ${item.clientOrderId()}"
}

private fun addPackageViews(parent: ViewGroup, packages: List<Package>, currencyFormatUtils: CurrencyFormatUtils) {
    parent.removeAllViews()

    val titleText = TextView(parent.context)
    titleText.setText(ResourceIds.packagesTitle)
    titleText.textSize = 18f
    parent.addView(titleText)
    // The cast holds because addView without params on a LinearLayout gives the child
    // LinearLayout.LayoutParams; a parent of another type would throw ClassCastException.
    val titleParams = titleText.layoutParams as LinearLayout.LayoutParams
    titleParams.gravity = Gravity.CENTER_HORIZONTAL
    titleParams.setMargins(0, parent.dpToPxInt(8), 0, 0)

    // This is the running total over all packages: prices 100 × 3 and 50 × 2 give 300 + 100 = 400,
    // which the last row shows.
    var totalPaymentAmount = BigDecimal.ZERO
    for (pckg in packages) {
        val packageInfoView = PackageInfoView(parent.context)
        val formattedItemPrice = currencyFormatUtils.format(pckg.itemPaymentAmount)
        // The package total is the unit price times the item count.
        val packageTotalSum = pckg.itemPaymentAmount.multiply(BigDecimal(pckg.itemsCount))
        val formattedPackageTotalSum = currencyFormatUtils.format(packageTotalSum)
        totalPaymentAmount = totalPaymentAmount.add(packageTotalSum)

        packageInfoView.bind(
            image = pckg.wareCode,
            title = pckg.description,
            subtitle = String.format(
                parent.context.getString(ResourceIds.packageInfoFormat),
                pckg.itemsCount.toString(),
                formattedItemPrice,
                formattedPackageTotalSum
            )
        )
        parent.addView(packageInfoView)
    }

    // A summary row without an image closes the list with the formatted grand total.
    val totalPackageInfoView = PackageInfoView(parent.context)
    totalPackageInfoView.bind(
        image = null,
        title = parent.context.getString(ResourceIds.packagesTotalTitle),
        subtitle = currencyFormatUtils.format(totalPaymentAmount)
    )
    parent.addView(totalPackageInfoView)
}

private fun List<View>.activateViews() {
    forEach { it.isActivated = true }
}

private fun AddressItemBinding.bindDeletedAddress() {
    // This tints the whole expandable area to mark the address as deleted.
    expandableContainer.setBackgroundColorRes(ColorRes.deletedAddressBackground)
}

private fun AddressItemBinding.setSelectedState(isSelected: Boolean) {
    addressView.isSelected = isSelected
    divider.isSelected = isSelected
}

private fun AddressItemBinding.resetHighlighting(views: List<View>) {
    // Colour 0 is fully transparent, which removes any deleted-address tint left from an earlier
    // bind.
    expandableContainer.setBackgroundColor(0)
    views.forEach { it.isActivated = false }
}
