/*
 * Drives one page of the paged form. On first attach it sets the button label, registers one
 * shared listener on every item of the step and sends the visible items to the view. Each later
 * visibility change filters the whole step again and sends the new list, so the view always gets a
 * complete list rather than a change.
 */
package com.zenberel.delivery.ui.authorization.registration

import abtesting.AbTestingProvider
import app.resources.ResourceIds
import com.zenberel.delivery.model.registration.form.structure.RegistrationForm
import com.zenberel.delivery.model.registration.form.structure.RegistrationItem
import com.zenberel.delivery.model.registration.form.structure.RegistrationStep
import io.reactivex.android.schedulers.AndroidSchedulers
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BaseMoxyPresenter
import ru.mibetec.model.appconfig.AppConfigProvider

/**
 * One step of the paged form: it shows the step's items that are on, again whenever the form
 * switches some on or off (the promo code by the app config, the tax plate by the working type),
 * and "next" or, on the last step, "finish".
 */
class RegistrationStepPresenter(
    val registrationForm: RegistrationForm,
    val registrationStep: RegistrationStep,
    private val abTestingProvider: AbTestingProvider,
    private val appConfigProvider: AppConfigProvider,
    private val strings: StringResources,
) : BaseMoxyPresenter<RegistrationStepView>() {

    private val visibilityListener = object : RegistrationItem.RegistrationBlockListener {
        override fun onBlockVisibilityChanged(block: RegistrationItem, visible: Boolean) {
            // The redraw is posted to the main thread, so a change reported from any thread still
            // reaches the view there. The block and flag arguments are not read, because the whole
            // visible list is recomputed.
            AndroidSchedulers.mainThread().scheduleDirect(::showItems)
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Only the last step shows "finish"; every earlier step shows "next".
        val button = if (registrationStep.isLast) ResourceIds.registration_finish_button else ResourceIds.registration_next_button
        viewState.setNextButtonText(strings.getString(button))
        // This runs once per presenter, on the first attach, so a recreated view does not add the
        // listener a second time.
        registrationStep.items.forEach { it.addBlockListener(visibilityListener) }
        showItems()
    }

    private fun showItems() = viewState.showItems(registrationStep.items.filter { it.isVisible })
}
