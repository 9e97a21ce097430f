/*
 * Lays out an icon and an edit text in a horizontal row bound to a RegistrationTextField. Setting
 * item copies its hint, text, input type, digit key listener, input setup and icon onto the edit
 * text. Later edits are pushed back through item.updateValue. The updatingFromItem flag makes the
 * text watcher ignore changes made while item is being applied, and item must be set before any
 * typing because the watcher reads it.
 */
package com.zenberel.delivery.ui.authorization.registration.blocks

import android.content.Context
import android.text.method.DigitsKeyListener
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zenberel.delivery.databinding.RegistrationTextFieldViewBinding
import com.zenberel.delivery.model.registration.form.structure.RegistrationTextField
import com.zenberel.delivery.ui.authorization.registration.RegistrationInputUtils
import ru.mibetec.base.utils.MaskTextWatcher
import ru.mibetec.base.utils.TextChangedWatcher

class RegistrationTextFieldView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {
    private val binding = RegistrationTextFieldViewBinding.inflate(LayoutInflater.from(context), this)
    private lateinit var _item: RegistrationTextField

    /**
     * True only inside the item setter, so the setText there does not echo the item's own text
     * back into updateValue.
     */
    private var updatingFromItem = false

    // region Setters

    var item: RegistrationTextField
        get() = _item
        set(value) {
            _item = value
            updatingFromItem = true

            // A mask watcher is added only for a non-blank mask; a null or blank mask leaves the
            // input unmasked.
            value.mask?.takeIf { it.isNotBlank() }?.let { mask ->
                binding.editText.addTextChangedListener(MaskTextWatcher(mask))
            }

            binding.editText.hint = context.getString(value.hintRes)
            binding.editText.setText(value.text, TextView.BufferType.EDITABLE)
            binding.editText.inputType = value.inputType
            binding.editText.tag = item.registrationParam.paramName

            value.digits
                ?.takeIf { it.isNotBlank() }
                ?.let { digits ->
                    binding.editText.keyListener = DigitsKeyListener.getInstance(digits)
                }

            if (value.useInputFilter) {
                RegistrationInputUtils.setupInput(binding.editText)
            }

            binding.icon.setImageResource(value.iconRes)

            updatingFromItem = false
        }
    // endregion

    // region Lifecycle

    init {
        orientation = HORIZONTAL
        // Keeps the parent's state save and restore away from this view, so its text comes from
        // item.
        isSaveFromParentEnabled = false

        binding.editText.addTextChangedListener(
            TextChangedWatcher { text ->
                if (!updatingFromItem) {
                    item.updateValue(text)
                }
            },
        )
        binding.editText.onFocusChangeListener = object : View.OnFocusChangeListener {
            private var firstFocus = true

            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                // Only the first focus gain after the item is set is reported.
                if (firstFocus && hasFocus && this@RegistrationTextFieldView::_item.isInitialized) {
                    firstFocus = false
                    _item.onFirstFocus()
                }
            }
        }
    }
    // endregion
}
