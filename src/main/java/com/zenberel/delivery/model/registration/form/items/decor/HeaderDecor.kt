/*
 * A form heading item with no value, unlike fields, and only display settings: a title resource, a
 * highlight flag and a margin style.
 */
package com.zenberel.delivery.model.registration.form.items.decor

import androidx.annotation.StringRes
import com.zenberel.delivery.model.registration.form.structure.RegistrationItem

/**
 * A heading over the items that follow it; [isHighlighted] stresses it (the items are required),
 * [displayStyle] WITHOUT_MARGIN lays it flush with them.
 */
class HeaderDecor(
    @StringRes val title: Int,
    val isHighlighted: Boolean = false,
    val displayStyle: HeaderDecorDisplayStyle = HeaderDecorDisplayStyle.DEFAULT,
) : RegistrationItem() {
    /**
     * DEFAULT keeps the usual spacing, while WITHOUT_MARGIN drops it.
     */
    enum class HeaderDecorDisplayStyle { DEFAULT, WITHOUT_MARGIN }
}
