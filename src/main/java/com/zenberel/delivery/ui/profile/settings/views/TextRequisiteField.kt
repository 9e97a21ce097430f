/*
 * Wraps the EditText of a CustomTextInputLayout. create is the only way to build one, and it
 * throws if the layout holds no EditText.
 */
package com.zenberel.delivery.ui.profile.settings.views

import android.widget.EditText
import ru.mibetec.base.ui.views.CustomTextInputLayout

/**
 * A text requisite's field: the courier types its value, unless it is read-only; a tap on a
 * read-only field asks for an edit ([setOnEditRequested]), which the screen answers.
 */
class TextRequisiteField private constructor(private val editText: EditText) {

    private var onEditRequested: () -> Unit = {}
    private var readOnly = false

    init {
        // A click on an editable field does nothing extra; only a read-only field calls the
        // listener, which does nothing until one is set.
        editText.setOnClickListener { if (readOnly) onEditRequested() }
    }

    fun setOnEditRequested(listener: () -> Unit) {
        onEditRequested = listener
    }

    fun getValue(): String = editText.text.toString()

    fun setValue(value: String) {
        editText.setText(value)
    }

    fun setReadOnly(readOnly: Boolean) {
        this.readOnly = readOnly
        // Without focus or cursor the courier can't type, and a tap goes to the click listener.
        editText.isFocusable = !readOnly
        editText.isFocusableInTouchMode = !readOnly
        editText.isCursorVisible = !readOnly
    }

    companion object {
        fun create(layout: CustomTextInputLayout) = TextRequisiteField(requireNotNull(layout.editText))
    }
}
