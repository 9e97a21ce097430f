/*
 * Builds the adapter delegate that renders a CourierCodPaymentItem through CodItemBinding. The
 * take-photo click listener is attached once when the view holder is created. Bind runs for every
 * item and resets each view from it: the header and its check state, the description, a rebuilt
 * list of numbered instruction rows with optional hint buttons, the contact button and the
 * payment-instruction link. Hint buttons open EditSectionsActivity with a profile settings entry,
 * and link clicks pass the link's log event and url to onInstructionPressed.
 */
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
import com.zenberel.delivery.model.CheckState
import detailitems.CourierCodPaymentItem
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
): AdapterDelegate<List<Any>> = newAdapterDelegate<CourierCodPaymentItem, CodItemBinding>(CodItemBinding::inflate) {

    // Set once per view holder outside bind, so it does not depend on the bound item. The Runnable
    // handed to ActivityStarter closes the host, which needs the view's context to implement
    // OrderExecutionView, or the cast throws ClassCastException.
    binding.takePhotoButton.setOnClickListener {
        ActivityStarter.start(context, OrderDetailsActivity::class.java, Runnable {
            (context as OrderExecutionView).close()
        })
    }

    bind {
        // Open while the payment still needs the courier; checked once it does not.
        binding.order.setExpanded(item.needsAttention)
        binding.warn.setHeaderText(item.title)
        binding.warn.setCheckState(if (item.needsAttention) CheckState.Unchecked(null) else CheckState.Checked(null))
        binding.desc.text = item.label
        // Views are recycled, so the rows of a previously bound item are removed first; without
        // this each bind would append to the old rows.
        binding.instructions.removeAllViews()
        binding.instructions.setVisible(!item.rows.isEmpty())
        // Each row is titled with its 1-based position and gets an 8dp top margin, and a row with
        // a hint is followed directly by its button. Example: two rows where only the first has a
        // hint give three children: "1.", its button, then "2.".
        item.rows.forEachIndexed { index, instruction ->
            val number = index + 1
            val detailView = DetailFieldView(context)
                .apply {
                    setTexts(title = "$number.", value = instruction.text)
                }

            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { topMargin = context.dpToPxInt(8) }
            binding.instructions.addView(detailView, layoutParams)
            instruction.hint?.let {
                // The settings entry is looked up by the block's tag when the button is clicked,
                // not when the row is bound.
                val onButtonClicked: () -> Unit = {
                    EditSectionsActivity.start(context, profileSettingsProvider[ProfilePath.Settings.Block.SBERBANK.tag]!!)
                }
                binding.instructions.addView(createCodButton(context, it.text, onButtonClicked))
            }
        }
        item.subtitle?.let { binding.takePhotoButton.setContactInfo(it) }
        // Its text is set only when present, and the button is hidden when it is absent.
        binding.takePhotoButton.setVisible(item.subtitle != null)

        val instruction = item.link
        binding.paymentInstructionHeader.text = instruction?.title
        binding.paymentInstructionHeader.setVisible(item.link != null)
        binding.paymentText.text = instruction?.label
        // The item is read when the click happens. The button is only visible when
        // link is non-null.
        binding.paymentInstructionButton.setOnClickListener {
            onInstructionPressed(item.link!!.logEvent, item.link!!.url)
        }
        binding.paymentInstructionButton.setVisible(item.link != null)
    }
}

/**
 * Returns a centered, padded text view styled as a button. It carries its own LinearLayout params
 * (16dp start margin, 4dp top margin) because the caller adds it without params.
 */
private fun createCodButton(context: Context, text: String, onButtonClicked: () -> Unit): View {
    return AppCompatTextView(context).apply {
        setBackground(ContextColorResolver.getDrawable(context, DrawableResources.codButtonBackground))
        gravity = Gravity.CENTER
        setText(text)
        setHorizontalPadding(context.dpToPxInt(8))
        setVerticalPadding(context.dpToPxInt(4))
        setTextAppearanceCompat(StyleResources.codButtonTextAppearance)
        setTextColor(ContextColorResolver.getColor(context, ColorRes.codButtonText))
        setOnClickListener { onButtonClicked() }
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
        ).apply {
            setMarginStart(context.dpToPxInt(16))
            topMargin = context.dpToPxInt(4)
        }
    }
}
