/*
 * A presenter for the region registration step. It holds the loaded regions and the currently
 * chosen region. On first attach it sets the title, step counter and button label, subscribes to
 * region updates and tracks a view event. A tap only changes the local selection and redraws the
 * list. The action button commits the selection through regionProvider and, on success, writes it
 * into the form, refreshes the form and moves to the next step. On failure it shows an error
 * dialog and stays on this step.
 */
package com.zenberel.delivery.ui.authorization.registration_v2.steps.region

import abtesting.AbTestingProvider
import com.zenberel.delivery.model.registration.form.items.fields.RegionField
import com.zenberel.delivery.model.registration.form.structure.RegistrationForm
import com.zenberel.delivery.model.registration.form.structure.RegistrationStep
import com.zenberel.delivery.ui.authorization.registration_v2.steps.RegistrationV2Step
import com.zenberel.delivery.ui.authorization.registration_v2.steps.region.items.region.RegionViewItem
import coordinators.RegistrationCoordinator
import app.resources.ResourceIds
import ru.mibetec.base.model.country.Country
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BaseMoxyPresenter
import ru.mibetec.base.utils.DelayedProgressCompletableTransformer
import ru.mibetec.base.utils.applySchedulers
import ru.mibetec.model.analytics.Analytics
import ru.mibetec.model.analytics.events.RegionStepViewedEvent
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.region.RegionProviderContract
import ru.mibetec.model.region.local.Region

class RegistrationV2RegionStepPresenter(
    private val registrationForm: RegistrationForm,
    private val registrationStep: RegistrationStep,
    private val regionProvider: RegionProviderContract,
    private val appConfigProvider: AppConfigProvider,
    private val country: Country,
    private val abTestingProvider: AbTestingProvider,
    private val coordinator: RegistrationCoordinator,
    private val strings: StringResources
) : BaseMoxyPresenter<RegistrationV2RegionView>(), RegistrationV2Step {

    private var regions: List<Region> = listOf()
    /**
     * Starts from the form's region field, so returning to this step keeps an earlier choice. It
     * falls back to the provider default when the field is missing or its value is null.
     */
    private var selectedRegion: Region = registrationForm.findField(RegionField::class.java)?.value
        ?: regionProvider.defaultRegion

    /**
     * Ensures that only the first region emission scrolls to the selection. Later emissions redraw
     * the list without moving the scroll position.
     */
    private var regionsLoaded = false
    /**
     * Set when the action button is tapped and cleared in doFinally on both success and error, so
     * taps made while selectRegion is still running are ignored.
     */
    private var actionInProgress = false

    fun goBack() {
        coordinator.openPreviousStep(registrationStep.index)
    }

    override fun onLoadingFinished() {
        viewState.showContent()
    }

    override fun onLoadingStarted() {
        viewState.showProgress()
    }

    fun getStrings(): StringResources {
        return strings
    }

    fun onActionButtonClicked() {
        if (actionInProgress) return
        actionInProgress = true

        // The transformer receives callbacks that show and hide progress. Success continues in
        // onActionConfirmed, and any error produces a generic error dialog.
        regionProvider.selectRegion(selectedRegion)
            .applySchedulers()
            .compose(
                DelayedProgressCompletableTransformer(
                    { viewState.showProgress() },
                    { viewState.showContent() }
                )
            )
            .doFinally { actionInProgress = false }
            .subscribe(
                { onActionConfirmed() },
                { viewState.showErrorDialog(getStrings().getString(ResourceIds.errorTitle), getStrings().getString(ResourceIds.errorMessage)) }
            )
            .let { disposeOnDestroy(it) }
    }

    /**
     * Runs only after selectRegion succeeds. It stores the region in the form field if the form
     * has one and puts the app config promo code under "promo". It then refreshes the form with
     * the country, A/B testing and config inputs, and finally asks the coordinator for the step
     * after this index.
     */
    private fun onActionConfirmed() {
        registrationForm.findField(RegionField::class.java)?.let {
            it.value = selectedRegion
        }

        registrationForm.setFieldValue(
            "promo",
            appConfigProvider.config().promoCode
        )

        registrationForm.refresh(country, abTestingProvider, appConfigProvider)

        coordinator.openNextStep(registrationStep.index)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.setTitle(strings.getString(ResourceIds.regionStepTitle))
        // The counter is 1-based. Step index 0 of a four-step form shows current_step "1" and
        // total_steps "4".
        viewState.setSubtitle(
            strings.format(
                ResourceIds.stepCounter,
                "current_step" to (registrationStep.index + 1).toString(),
                "total_steps" to registrationForm.stepCount.toString()
            )
        )
        // The last step's button finishes registration, and every other step's button says next.
        if (registrationStep.isLast) {
            viewState.setActionButtonText(strings.getString(ResourceIds.finishButton))
        } else {
            viewState.setActionButtonText(strings.getString(ResourceIds.nextButton))
        }
        // The subscription stays open until destroy. Every emission replaces the list and redraws
        // it with the current selection.
        regionProvider.observeRegions()
            .applySchedulers()
            .subscribe {
                regions = it
                showRegions()

                // scroll to the selected region only on the first load
                if (!regionsLoaded) {
                    showSelectedRegion()
                    regionsLoaded = true
                }
            }
            .let { disposeOnDestroy(it) }

        // Moxy calls onFirstViewAttach once per presenter, so this event is tracked once, not on
        // every view recreation.
        Analytics.track(RegionStepViewedEvent(registrationStep.index))
    }

    fun onRegionSelected(regionViewItem: RegionViewItem) {
        // The selection stays local until the action button is tapped. Redrawing moves the
        // selected flag to the tapped region.
        selectedRegion = regionViewItem.region
        showRegions()
    }

    private fun showRegions() {
        // Regions are matched by id rather than by object equality. A region restored from the
        // form is therefore marked selected if any loaded region has the same id.
        val regionViewItems = regions.map { region ->
            RegionViewItem(
                region.name,
                region.id == selectedRegion.id,
                region
            )
        }
        viewState.showRegions(regionViewItems)
    }

    private fun showSelectedRegion() {
        // indexOfFirst yields -1 when no loaded region has the selected id, and that value is
        // passed to the view unchanged.
        viewState.scrollToPosition(regions.indexOfFirst { it.id == selectedRegion.id })
    }
}
