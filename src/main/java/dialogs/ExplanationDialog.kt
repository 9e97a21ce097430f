package dialogs

/** The dialog that explains how the confirmation code will come before it is sent for. */
object ExplanationDialog {
    /** What the courier chose in it. */
    enum class Result {
        /** Understood: go on to entering the code. */
        CONTINUE,
    }
}
