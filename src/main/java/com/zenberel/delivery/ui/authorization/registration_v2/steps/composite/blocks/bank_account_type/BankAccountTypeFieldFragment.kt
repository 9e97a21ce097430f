/*
 * Shows a single-choice list of bank account types as a RadioGroup whose children alternate
 * between option buttons and 1dp dividers, so option i sits at child index 2i. The presenter
 * drives it through setItems and setTag. A user's check goes through checkedChangeListener, which
 * halves the child index and reports it back through onOptionSelected. setItems detaches that
 * listener while it rewrites the buttons, then attaches it again.
 */
package com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.bank_account_type

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.children
import com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.RegistrationV2CompositeBlockFragment
import com.zenberel.delivery.databinding.RegistrationV2BankAccountTypeFragmentBinding
import moxy.ktx.moxyPresenter
import resources.ColorResources
import app.resources.StyleResources
import ru.mibetec.base.utils.dpToPxInt
import ru.mibetec.base.utils.setTextAppearanceCompat
import ru.mibetec.base.utils.viewBinding

class BankAccountTypeFieldFragment :
    RegistrationV2CompositeBlockFragment<BankAccountTypeFieldPresenter>(), BankAccountTypeFieldView {
    private val binding by viewBinding(RegistrationV2BankAccountTypeFragmentBinding::inflate)

    override val presenter: BankAccountTypeFieldPresenter by moxyPresenter {
        presenterProvider.get()
    }

    /**
     * The return type narrows View to RadioGroup, which is the root of the inflated binding.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): RadioGroup {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.radioGroup.setOnCheckedChangeListener(checkedChangeListener)
    }

    /**
     * Maps the checked button's id back to an option index: with children [button0, divider0,
     * button1, divider1], checking button1 gives child index 2, and 2 / 2 = 1.
     */
    private val checkedChangeListener = RadioGroup.OnCheckedChangeListener { radioGroup, resId ->
        val selectedIndex = radioGroup.indexOfChild(radioGroup.findViewById(resId)) / 2 // devide because of dividers
        if (selectedIndex >= 0) {
            presenter.onOptionSelected(selectedIndex)
        }
    }

    override fun setItems(viewItems: List<*>) {
        val items = viewItems.filterIsInstance<BankAccountTypeItem>()
        // Detached so that setting isChecked below does not call onOptionSelected, which would
        // push the items again from inside this update.
        binding.radioGroup.setOnCheckedChangeListener(null)

        val radioButtons = binding.radioGroup.children.filterIsInstance(RadioButton::class.java).toList()

        // Only RadioButtons are counted, so dividers do not affect the match; when the counts are
        // equal, the existing views and their ids are kept.
        if (radioButtons.size == items.size) { // update existing buttons in place
            items.forEachIndexed { index, item ->
                with(radioButtons[index]) {
                    isChecked = item.selected
                    text = item.name
                    tag = item.tag
                }
            }
        } else {
            // Each item adds its button first and its divider second, which keeps the 2i layout
            // the listener relies on.
            binding.radioGroup.removeAllViews()
            items.forEach {
                binding.radioGroup.addView(createOptionButton(it))
                binding.radioGroup.addView(createDividerView())
            }
        }

        binding.radioGroup.setOnCheckedChangeListener(checkedChangeListener)
    }

    override fun setTag(tag: String) {
        binding.radioGroup.tag = tag
    }

    private fun createOptionButton(bankAccountTypeItem: BankAccountTypeItem): RadioButton {
        return AppCompatRadioButton(context).apply {
            setTextAppearanceCompat(StyleResources.favourite_value_text)
            // A fresh id for each button lets findViewById in the listener resolve the checked id
            // back to this button.
            id = ViewCompat.generateViewId()
            this.isChecked = bankAccountTypeItem.selected
            this.text = bankAccountTypeItem.name
            tag = bankAccountTypeItem.tag
            setPadding(
                dpToPxInt(12),
                dpToPxInt(6),
                0,
                dpToPxInt(6),
            )
            setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    ColorResources.form_radio_button_text
                )
            )
            // Buttons fill the width with a 16dp inset on both sides, while dividers are inset
            // only at the start.
            layoutParams = RadioGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                marginStart = dpToPxInt(16)
                marginEnd = dpToPxInt(16)
            }
            minHeight = dpToPxInt(55)
        }
    }

    private fun createDividerView(): View {
        return View(context).apply {
            setBackgroundColor(ContextCompat.getColor(requireContext(), ColorResources.colorPrimary6))
            layoutParams = RadioGroup.LayoutParams(MATCH_PARENT, dpToPxInt(1)).apply {
                marginStart = dpToPxInt(16)
            }
        }
    }
}
