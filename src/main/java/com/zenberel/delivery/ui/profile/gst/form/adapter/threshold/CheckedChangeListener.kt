/*
 * Passes a switch's checked change to a callback together with the item bound to the row's view
 * holder, read at the moment of the change.
 */
package com.zenberel.delivery.ui.profile.gst.form.adapter.threshold

import android.widget.CompoundButton
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

internal class CheckedChangeListener(
    private val onCheckedChange: (ThresholdItem, Boolean) -> Unit,
    private val viewBinding: AdapterDelegateViewBindingViewHolder<ThresholdItem, *>
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        onCheckedChange(viewBinding.item, isChecked)
    }
}
