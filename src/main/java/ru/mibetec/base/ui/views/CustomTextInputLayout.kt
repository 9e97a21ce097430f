package ru.mibetec.base.ui.views

import android.content.Context
import android.widget.LinearLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/** A text input made in code: the layout with its one text field ([editText]). */
class CustomTextInputLayout(context: Context) : TextInputLayout(context) {
    init {
        addView(TextInputEditText(getContext()), LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }
}
