/*
 * Steps identify themselves only by index; the implementation decides which step comes before or
 * after each index.
 */
package coordinators

/** The step-by-step registration flow, as its steps report to it. */
interface RegistrationCoordinator {
    /** Back from the step [stepIndex]: the step before, or out of the form from the first. */
    fun openPreviousStep(stepIndex: Int)

    /** The step [stepIndex] is filled in: its fields are checked, then the next step (or sending) follows. */
    fun openNextStep(stepIndex: Int)

    fun openTutorial()
}
