package com.zenberel.delivery.model

/** The state of a section's check mark: off or on with a [text], or partly on. */
sealed class CheckState {
    data class Unchecked(val text: String?) : CheckState()

    data class Checked(val text: String?) : CheckState()

    object Mixed : CheckState()
}
