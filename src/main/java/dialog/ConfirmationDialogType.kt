package dialog

/** What a confirmation dialog tells the courier, so that the screen knows which one was acknowledged. */
enum class ConfirmationDialogType {
    /** Sending failed; the courier may try again. */
    SUBMIT_FAILED,
}
