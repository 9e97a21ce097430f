package com.zenberel.delivery.ui.authorization.registration

import abtesting.AbTestingProvider
import app.resources.ResourceIds
import com.zenberel.delivery.model.registration.form.structure.RegistrationForm
import com.zenberel.delivery.model.registration.form.structure.RegistrationStep
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BaseMoxyPresenter
import ru.mibetec.base.utils.applySchedulers
import ru.mibetec.model.appconfig.AppConfigProvider

/**
 * One step of the paged form: it shows the step's items that are on, again whenever the app
 * config switches groups of them (the promo code) on or off, and "next" or, on the last step,
 * "finish".
 */
class RegistrationStepPresenter(
    val registrationForm: RegistrationForm,
    val registrationStep: RegistrationStep,
    private val abTestingProvider: AbTestingProvider,
    private val appConfigProvider: AppConfigProvider,
    private val strings: StringResources,
) : BaseMoxyPresenter<RegistrationStepView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        val button = if (registrationStep.isLast) ResourceIds.registration_finish_button else ResourceIds.registration_next_button
        viewState.setNextButtonText(strings.getString(button))
        appConfigProvider.getAppConfig().observeSnapshots()
            .map { registrationStep.items.filter { it.isVisible } }
            .distinctUntilChanged()
            .applySchedulers()
            .subscribe { viewState.showItems(it) }
            .disposeOnDestroy()
    }
}
