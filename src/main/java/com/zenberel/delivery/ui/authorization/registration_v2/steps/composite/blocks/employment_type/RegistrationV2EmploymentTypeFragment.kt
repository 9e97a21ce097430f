/*
 * Shows the employment type choices as a radio group built at runtime, with a divider after each
 * button. The presenter pushes whole item lists through showItems. The fragment updates the
 * existing buttons when the count matches, or otherwise rebuilds them. A user check is turned into
 * an item position and sent to presenter.selectItem, which updates the field and pushes the list
 * again.
 */
package com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.employment_type

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.children
import app.resources.ColorRes
import app.resources.StyleResources
import com.zenberel.delivery.databinding.RegistrationV2EmploymentTypeFragmentBinding
import com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.RegistrationV2CompositeBlockFragment
import moxy.ktx.moxyPresenter
import ru.mibetec.base.utils.dpToPxInt
import ru.mibetec.base.utils.viewBinding

class RegistrationV2EmploymentTypeFragment :
  RegistrationV2CompositeBlockFragment<RegistrationV2EmploymentTypePresenter>(),
  RegistrationV2EmploymentTypeView {

  override val presenter: RegistrationV2EmploymentTypePresenter by moxyPresenter {
    presenterProvider.get()
  }

  private val binding by viewBinding(RegistrationV2EmploymentTypeFragmentBinding::inflate)

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): RadioGroup = binding.root

  /**
   * The presenter passes the employment-type param name here.
   */
  override fun setFieldTag(tag: String) {
    binding.radioGroup.tag = tag
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    binding.radioGroup.setOnCheckedChangeListener(checkedChangeListener)
  }

  override fun showItems(items: List<RegistrationV2EmploymentTypeItem>) {
    // Setting isChecked below fires the group's listener, which would call selectItem and
    // showItems again, so it is detached until the items are applied.
    binding.radioGroup.setOnCheckedChangeListener(null)
    // Spacers are filtered out, so three items give six children but three radio buttons.
    val existingRadioButtons = binding.radioGroup.children.filterIsInstance<RadioButton>().toList()
    // With the same count, the buttons are reused and keep their ids, and only the checked state,
    // label and tag are refreshed.
    if (existingRadioButtons.size == items.size) {
      items.forEachIndexed { index, item ->
        val radioButton = existingRadioButtons[index]
        radioButton.isChecked = item.selected
        radioButton.text = item.label
        radioButton.tag = item.tag
      }
    } else {
      // When the count changes, everything is rebuilt as button-then-spacer pairs, the layout that
      // onCheckedChanged's division by two relies on.
      binding.radioGroup.removeAllViews()
      items.forEach { item ->
        binding.radioGroup.addView(createRadioButton(item))
        binding.radioGroup.addView(createSpacerView())
      }
    }
    binding.radioGroup.setOnCheckedChangeListener(checkedChangeListener)
  }

  /**
   * This property is initialised when the fragment is constructed, so it exists before
   * onViewCreated and showItems use it.
   */
  private val checkedChangeListener = RadioGroup.OnCheckedChangeListener(::onCheckedChanged)

  private fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
    // Every radio button is followed by a spacer view
    val clickedItemPos = group.indexOfChild(group.findViewById(checkedId)) / 2
    if (clickedItemPos >= 0) {
      presenter.selectItem(clickedItemPos)
    }
  }

  /**
   * A 1dp full-width line in the separator colour, inset 16dp at the start to line up with the
   * buttons' start margin.
   */
  private fun createSpacerView(): View = View(context).apply {
    setBackgroundColor(ContextCompat.getColor(requireContext(), ColorRes.separator))
    layoutParams = RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPxInt(1))
      .apply {
        marginStart = dpToPxInt(16)
      }
  }

  private fun createRadioButton(item: RegistrationV2EmploymentTypeItem): RadioButton =
    AppCompatRadioButton(context).apply {
      setTextAppearance(context, StyleResources.radioButtonTextAppearance)
      // RadioGroup tracks the checked child by id, and onCheckedChanged looks the button up by
      // that id, so each button needs a unique one.
      id = ViewCompat.generateViewId()
      isChecked = item.selected
      text = item.label
      tag = item.tag
      setPadding(dpToPxInt(12), dpToPxInt(6), 0, dpToPxInt(6))
      // The colour is set after the text appearance so that it overrides any colour the appearance
      // sets.
      setTextColor(ContextCompat.getColor(requireContext(), ColorRes.radioButtonText))
      layoutParams = RadioGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT,
      ).apply {
        marginStart = dpToPxInt(16)
        marginEnd = dpToPxInt(16)
      }
      minHeight = dpToPxInt(55)
    }
}
