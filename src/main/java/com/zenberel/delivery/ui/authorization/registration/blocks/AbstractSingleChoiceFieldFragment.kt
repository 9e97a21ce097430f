/*
 * Draws a single-choice field as a list of radio buttons that is rebuilt from scratch. On view
 * creation and after every click, the container is emptied and one button is made per index from
 * createChoiceItem. A click first lets the subclass store the choice, then redraws the list. The
 * checked state therefore always comes from the field, never from the button's own toggling.
 */
package com.zenberel.delivery.ui.authorization.registration.blocks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import com.zenberel.delivery.databinding.RegistrationSingleChoiceFieldFragmentBinding
import com.zenberel.delivery.model.registration.RegistrationParam
import com.zenberel.delivery.model.registration.form.structure.RegistrationField
import ru.mibetec.base.utils.viewBinding

/** One choice of a [AbstractSingleChoiceFieldFragment]: its title and whether it is the chosen one. */
data class ChoiceItem(val title: String, val selected: Boolean)

/**
 * A field the courier answers by choosing one of a list: the subclass gives the choices
 * ([getItemCount], [createChoiceItem]) and takes the choice ([onChoiceSelected]); [refreshChoices]
 * shows them again as the field now holds them.
 */
abstract class AbstractSingleChoiceFieldFragment<T : RegistrationField> : RegistrationFieldFragment<T>() {

    private val binding by viewBinding(RegistrationSingleChoiceFieldFragmentBinding::inflate)

    /** The field this block edits. */
    protected val formField: T
        get() = this.field

    abstract fun getItemCount(): Int

    abstract fun createChoiceItem(index: Int): ChoiceItem

    abstract fun getRegistrationParam(): RegistrationParam

    abstract fun onChoiceSelected(index: Int)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The buttons' saved state is not restored with the parent hierarchy, because they are
        // rebuilt from the field anyway.
        view.isSaveFromParentEnabled = false
        // The tag links the choice list to the name of its request parameter.
        binding.choices.tag = getRegistrationParam().paramName
        refreshChoices()
    }

    protected fun refreshChoices() {
        binding.choices.removeAllViews()
        // With getItemCount of 0 the container stays empty. With 3 items, the buttons get indices
        // 0, 1 and 2, and each click listener keeps its own index.
        for (index in 0 until getItemCount()) {
            val item = createChoiceItem(index)
            binding.choices.addView(RadioButton(requireContext()).apply {
                text = item.title
                isChecked = item.selected
                setOnClickListener {
                    onChoiceSelected(index)
                    refreshChoices()
                }
            })
        }
    }
}
