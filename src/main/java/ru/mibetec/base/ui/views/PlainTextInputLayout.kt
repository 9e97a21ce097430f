package ru.mibetec.base.ui.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/** A plain one-line text input, its hint shown while it is empty. */
class PlainTextInputLayout(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs)
