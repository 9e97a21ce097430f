/*
 * Header view with a title and a check view whose selected flag, background and text follow a
 * CheckState. Both texts start from the XML text and hint attributes at inflation, and
 * setCheckState and setHeaderText change the bound views after that.
 */
package com.zenberel.delivery.ui.orders.detail.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.resources.DrawableResources
import com.zenberel.delivery.databinding.LargeSectionHeaderBinding
import com.zenberel.delivery.model.CheckState

/**
 * Section header with a title text and a check view.
 */
@SuppressLint("ResourceType")
class LargeSectionHeaderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = LargeSectionHeaderBinding.inflate(LayoutInflater.from(context), this)

    init {
        // Values are read by their position in the requested array, so index 0 is android:text and
        // index 1 is android:hint. getString returns null for an attribute that is not set, which
        // leaves that view empty.
        var attributes = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text, android.R.attr.hint))
        binding.titleView.text = attributes.getString(0)
        binding.checkView.text = attributes.getString(1)
        attributes.recycle()
    }

    /**
     * Changes the control state.
     */
    fun setCheckState(state: CheckState) {
        // Checked and Unchecked differ only in the selected flag, and both show the state's text.
        // Mixed is also drawn as selected but has its own background and no text, so isSelected
        // alone cannot tell Checked from Mixed.
        when (state) {
            is CheckState.Unchecked -> {
                binding.checkView.isSelected = false
                binding.checkView.setBackgroundResource(DrawableResources.defaultBackground)
                binding.checkView.text = state.text
            }
            is CheckState.Checked -> {
                binding.checkView.isSelected = true
                binding.checkView.setBackgroundResource(DrawableResources.defaultBackground)
                binding.checkView.text = state.text
            }
            is CheckState.Mixed -> {
                binding.checkView.isSelected = true
                binding.checkView.setBackgroundResource(DrawableResources.mixedBackground)
                binding.checkView.text = null
            }
        }
    }

    /**
     * Changes the title text.
     */
    fun setHeaderText(text: String) {
        binding.titleView.text = text
    }

}
