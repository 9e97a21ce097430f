/*
 * Forwards a click on a tax-return row to a callback, handing it the item the row's view holder
 * holds at the moment of the click.
 */
package com.zenberel.delivery.ui.profile.gst.form.adapter.tax_return_copy

import android.view.View
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

internal class ItemClickListener(
    private val onItemClick: (TaxReturnFileItem) -> Unit,
    private val viewBinding: AdapterDelegateViewBindingViewHolder<TaxReturnFileItem, *>
) : View.OnClickListener {

    override fun onClick(v: View) {
        onItemClick(viewBinding.item)
    }
}
