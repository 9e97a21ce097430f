package ru.mibetec.base.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ViewFlipper

/** A bottom panel's content: one of its children shows at a time. */
class PanelFlipper @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewFlipper(context, attrs) {

    /** Back to the first child, with no flipping or animation left running. */
    fun reset() {
        stopFlipping()
        clearAnimation()
        displayedChild = 0
    }
}
