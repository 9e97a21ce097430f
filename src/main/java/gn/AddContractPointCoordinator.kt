package gn

/** What the add-point screen reports to the flow it is in. */
interface AddContractPointCoordinator {
    /** The point was added ([isContractPointAdded]) or could not be. */
    fun onResult(isContractPointAdded: Boolean)

    /** The courier is done with the screen. */
    fun onFinishRequested()

    /** The screen's panel was closed: the courier is done with it. */
    fun onDialogDismissed() = onFinishRequested()
}
