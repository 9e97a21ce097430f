/*
 * Builds the delegate for TaxReturnFileItem rows, with one click listener per view holder, while
 * each bind refreshes the title and the icon.
 */
package com.zenberel.delivery.ui.profile.gst.form.adapter.tax_return_copy

import com.zenberel.delivery.databinding.TaxReturnFileBinding
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import app.resources.DrawableResources

fun createTaxReturnFileAdapterDelegate(
    onClick: (TaxReturnFileItem) -> Unit
) = adapterDelegateViewBinding<TaxReturnFileItem, Any, TaxReturnFileBinding>(
    { inflater, parent -> TaxReturnFileBinding.inflate(inflater, parent, false) },
    { item, _, _ -> item is TaxReturnFileItem }
) {
    // Attached once per holder; the listener reads the bound item at click time, so recycled rows
    // still report their current item.
    binding.root.setOnClickListener(ItemClickListener(onClick, this))
    bind {
        with(binding) {
            with(item) {
                binding.title.text = this.title
                icon.setImageResource(
                    if (isUploaded) {
                        DrawableResources.uploadedFileIcon
                    } else {
                        DrawableResources.uploadFileIcon
                    }
                )
            }
        }
    }
}
