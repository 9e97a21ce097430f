/*
 * Drives one registration step screen by pushing its title, a step counter, the continue-button
 * label and the block list into the view state on the first attach, then logging that the step was
 * shown. Each block of the step gets a listener whose visibility changes become show/hide calls on
 * the view, addressed by the block's position in the step's items. The tutorial hint is decided
 * again on every attach by asking the tutorial provider about this step's index. Back, continue
 * and tutorial clicks only hand the step index to the coordinator, which does the navigation.
 */
package com.zenberel.delivery.ui.authorization.registration_v2.steps.composite

import app.resources.ResourceIds
import com.zenberel.delivery.model.registration.form.structure.RegistrationForm
import com.zenberel.delivery.model.registration.form.structure.RegistrationItem
import com.zenberel.delivery.model.registration.RegistrationTutorialProvider
import com.zenberel.delivery.model.registration.form.structure.RegistrationStep
import com.zenberel.delivery.ui.authorization.registration_v2.steps.RegistrationV2Step
import coordinators.RegistrationCoordinator
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BaseMoxyPresenter
import ru.mibetec.model.analytics.Analytics
import ru.mibetec.model.analytics.events.RegistrationStepShownEvent

class RegistrationV2CompositeStepPresenter(
    val registrationForm: RegistrationForm,
    private val registrationStep: RegistrationStep,
    private val coordinator: RegistrationCoordinator,
    private val registrationTutorialProvider: RegistrationTutorialProvider,
    private val strings: StringResources
) : BaseMoxyPresenter<RegistrationV2CompositeStepView>(), RegistrationV2Step {

    fun getStep() = registrationStep

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // set title and subtitle
        viewState.setTitle(strings.getString(registrationStep.title))
        // The step index is zero-based, so it is shifted by one for display: index 0 of a 5-step
        // form gives current_step "1" and total_steps "5".
        val subtitle = strings.format(ResourceIds.registration_step_counter, "current_step" to (registrationStep.index + 1).toString(), "total_steps" to registrationForm.totalSteps.toString())
        viewState.setSubtitle(subtitle)

        // Only the step flagged as last gets the finish label; every other step shows the next
        // label.
        if (registrationStep.isLast) {
            viewState.setContinueButtonText(strings.getString(ResourceIds.registration_finish_button))
        } else {
            viewState.setContinueButtonText(strings.getString(ResourceIds.registration_next_button))
        }

        viewState.setBlocks(registrationStep.items)

        // blockListener is already set here because property initializers run when the presenter
        // is constructed, before Moxy can attach a view.
        registrationStep.items.forEach { block ->
            block.addBlockListener(blockListener)
        }

        Analytics.track(RegistrationStepShownEvent(registrationStep.index))
    }

    override fun onAttachView(view: RegistrationV2CompositeStepView) {
        super.onAttachView(view)

        // Unlike the setup above, this runs on every attach, so a tutorial marked shown while the
        // view was detached is hidden the next time the view attaches.
        if (registrationTutorialProvider.shouldShowTutorial(registrationStep.index)) {
            viewState.setTutorialVisible(true)
            viewState.setTutorialText(strings.getString(ResourceIds.registration_tutorial_text))
        } else {
            viewState.setTutorialVisible(false)
        }
    }

    override fun showBackButton() {
        viewState.showBackButton()
    }

    override fun hideBackButton() {
        viewState.hideBackButton()
    }

    override fun attachBlockListeners() {
        registrationStep.items.forEach { block ->
            block.addBlockListener(blockListener)
        }
    }

    private val blockListener = object : RegistrationItem.RegistrationBlockListener {
        override fun onBlockVisibilityChanged(block: RegistrationItem, visible: Boolean) {
            // The position comes from the step's item list, which is the same list given to
            // setBlocks, so view rows and items line up; indexOf gives -1 for a block that is not
            // in that list.
            val index = getStep().items.indexOf(block)
            if (visible) {
                viewState.showBlock(index)
            } else{
                viewState.hideBlock(index)
            }
        }
    }

    fun onBackClicked() {
        coordinator.openPreviousStep(registrationStep.index)
    }

    fun onContinueClicked() {
        coordinator.openNextStep(registrationStep.index)
    }

    fun onTutorialClicked() {
        // The step is marked as seen before navigating, so the provider's answer for this index
        // already reflects the click when the view attaches again.
        registrationTutorialProvider.markTutorialShown(registrationStep.index)
        coordinator.openTutorial()
    }
}
