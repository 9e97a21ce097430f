package com.zenberel.delivery.ui.orders.detail.delegates

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.zenberel.delivery.model.profile_settings.ProfileSettingsProvider
import com.zenberel.delivery.ui.orders.OrderDetailsActivity
import com.zenberel.delivery.ui.orders.OrderExecutionView
import com.zenberel.delivery.ui.orders.detail.DetailFieldView
import com.zenberel.delivery.ui.profile.ProfilePath
import com.zenberel.delivery.ui.profile.settings.editsections.EditSectionsActivity
import com.zenberel.utils.ActivityStarter
import com.zenberel.delivery.databinding.CodItemBinding
import items.CodItem
import app.resources.ColorRes
import app.resources.DrawableResources
import app.resources.StyleResources
import ru.mibetec.base.utils.ContextColorResolver
import ru.mibetec.base.utils.dpToPxInt
import ru.mibetec.base.utils.setHorizontalPadding
import ru.mibetec.base.utils.setTextAppearanceCompat
import ru.mibetec.base.utils.setVerticalPadding
import ru.mibetec.base.utils.setVisible
import ru.mibetec.model.analytics.events.CardCheckInEvents

fun codAdapterDelegate(
    profileSettingsProvider: ProfileSettingsProvider,
    onInstructionPressed: (name: CardCheckInEvents.Name, value: String) -> Unit
): AdapterDelegate<List<Any>> = newAdapterDelegate<CodItem, CodItemBinding>(CodItemBinding::inflate) {

    // Set once when the holder is created, since the action does not depend on the bound item. It
    // assumes the hosting context is an OrderExecutionView.
    binding.takePhotoButton.setOnClickListener {
        ActivityStarter.start(context, OrderDetailsActivity::class.java, Runnable {
            (context as OrderExecutionView).close()
        })
    }

    bind {
        binding.order.setExpanded(item.expanded)
        binding.warn.setHeaderText(item.headerText)
        binding.warn.setCheckState(item.checkState)
        binding.desc.text = item.description
        // Views are recycled, so the previous item's instruction rows must be removed first or
        // they would pile up on every bind.
        binding.instructions.removeAllViews()
        binding.instructions.setVisible(!item.instructions.isEmpty())
        item.instructions.forEachIndexed { index, instruction ->
            val number = index + 1
            val detailView = DetailFieldView(context)
                .apply {
                    setTexts(title = "$number.", value = instruction.text)
                }

            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { topMargin = dpToPxInt(context, 8) }
            binding.instructions.addView(detailView, layoutParams)
            // The optional button is added straight after its instruction, so it appears under
            // that row.
            instruction.button?.let {
                val onButtonClicked: () -> Unit = {
                    EditSectionsActivity.start(context, profileSettingsProvider[ProfilePath.Settings.Block.SBERBANK.tag]!!)
                }
                binding.instructions.addView(createCodButton(context, it.text, onButtonClicked))
            }
        }
        item.contactInfo?.let { binding.takePhotoButton.setContactInfo(it) }
        // Contact info is set only when present, and the button is hidden when it is absent.
        binding.takePhotoButton.setVisible(item.contactInfo != null)

        val instruction = item.paymentInstruction
        binding.paymentInstructionHeader.text = instruction?.title
        binding.paymentInstructionHeader.setVisible(item.paymentInstruction != null)
        binding.paymentText.text = instruction?.text
        // The item is read when the click happens. The button is only visible when
        // paymentInstruction is non-null.
        binding.paymentInstructionButton.setOnClickListener {
            onInstructionPressed(item.paymentInstruction!!.name, item.paymentInstruction!!.value)
        }
        binding.paymentInstructionButton.setVisible(item.paymentInstruction != null)
    }
}

/**
 * Builds a clickable text view styled as a button, indented 16dp from the start and 4dp below the
 * row above.
 */
private fun createCodButton(context: Context, text: String, onButtonClicked: () -> Unit): View {
    return AppCompatTextView(context).apply {
        setBackground(ContextColorResolver.getDrawable(context, DrawableResources.codButtonBackground))
        gravity = Gravity.CENTER
        setText(text)
        setHorizontalPadding(dpToPxInt(context, 8))
        setVerticalPadding(dpToPxInt(context, 4))
        setTextAppearanceCompat(StyleResources.codButtonTextAppearance)
        setTextColor(ContextColorResolver.getColor(context, ColorRes.codButtonText))
        setOnClickListener { onButtonClicked() }
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
        ).apply {
            setMarginStart(dpToPxInt(context, 16))
            topMargin = dpToPxInt(context, 4)
        }
    }
}
