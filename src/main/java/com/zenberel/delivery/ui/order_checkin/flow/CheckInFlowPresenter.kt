/*
 * Drives check-in as an ordered list of steps, opening each step's screen on the inner router and
 * pushing a step counter to the view. The order is loaded synchronously during construction, and
 * the package verification step is added in front only when the point requires it and is not yet
 * verified. Child screens report back through the coordinator methods: goToNextStep advances, or
 * collapses the panel after the last step, and onCancel dismisses directly. Every other close path
 * calls collapsePanel, and the fragment's collapse callback later calls onPanelCollapsed, which
 * dismisses.
 */
package com.zenberel.delivery.ui.order_checkin.flow

import android.content.DialogInterface
import app.resources.ResourceIds
import com.zenberel.delivery.ui.order_checkin.CheckInParameters
import com.zenberel.delivery.ui.order_checkin.package_verification.PackageVerificationCoordinator
import com.zenberel.delivery.ui.order_checkin.package_verification.PackageVerificationScreen
import com.zenberel.delivery.ui.order_checkin.type_selection.CheckInCoordinator
import com.zenberel.delivery.ui.order_checkin.type_selection.CheckInTypeScreen
import com.github.terrakok.cicerone.Router
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.alerts.AlertButton
import ru.mibetec.base.ui.alerts.AlertMessage
import ru.mibetec.base.ui.base.BaseMoxyFlowPresenter
import ru.mibetec.model.analytics.Analytics
import ru.mibetec.model.analytics.events.CheckInVerificationEvent
import ru.mibetec.model.order.OrderProvider
import ru.mibetec.model.package_verification.PackageVerificationProvider

class CheckInFlowPresenter(
    innerRouter: Router,
    private val parameters: CheckInParameters,
    private val orderProvider: OrderProvider,
    private val packageVerificationProvider: PackageVerificationProvider,
    private val strings: StringResources,
) : BaseMoxyFlowPresenter<CheckInFlowView>(innerRouter), CheckInCoordinator, PackageVerificationCoordinator {

    private enum class Step {
        VERIFY_PACKAGE,
        SELECT_CHECK_IN_TYPE,
    }

    /**
     * blockingGet blocks the constructing thread until the order arrives, and a load error is
     * thrown out of the constructor.
     */
    private val order = orderProvider.getOrder(parameters.orderId).blockingGet()
    /**
     * first throws NoSuchElementException if pointId is not among the order's points.
     */
    private val point = order.points.first { it.id == parameters.pointId }

    /**
     * When verification is required and not yet done, there are two steps and the counter shows
     * "1/2", then "2/2". Otherwise only type selection runs.
     */
    private val steps = if (point.isPackIdVerificationRequired && !packageVerificationProvider.isVerified(parameters.pointId)) {
        listOf(Step.VERIFY_PACKAGE, Step.SELECT_CHECK_IN_TYPE)
    } else {
        listOf(Step.SELECT_CHECK_IN_TYPE)
    }

    private var currentStep: Step = steps.first()

    private fun openStepScreen(step: Step) {
        when (step) {
            Step.VERIFY_PACKAGE -> router.navigateTo(PackageVerificationScreen(parameters))
            Step.SELECT_CHECK_IN_TYPE -> router.navigateTo(CheckInTypeScreen(parameters))
        }
    }

    private fun updateStepIndicator(step: Step) {
        if (steps.size == 1) {
            viewState.setStepIndex(null)
        } else {
            // The counter is built from currentStep; a flow with one step passes null, which hides
            // the indicator.
            val currentStepIndex = steps.indexOf(currentStep)
            viewState.setStepIndex("${currentStepIndex + 1}/${steps.size}")
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.setTitle(strings.getString(ResourceIds.check_in_title))
        openStepScreen(currentStep)
        updateStepIndicator(currentStep)
    }

    /**
     * Back does not return to the previous step; it closes the whole flow through the panel
     * collapse.
     */
    fun handleBack() {
        viewState.collapsePanel()
    }

    fun onNavigationClicked() {
        viewState.collapsePanel()
    }

    fun onPanelCollapsed() {
        viewState.dismiss()
    }

    /**
     * After the last step, indexOf + 1 is past the end and getOrNull returns null.
     */
    private fun nextStep(): Step? = steps.getOrNull(steps.indexOf(currentStep) + 1)

    override fun goToNextStep() {
        val next = nextStep()
        if (next == null) {
            // The last step is done, so collapsing leads through onPanelCollapsed to dismiss.
            viewState.collapsePanel()
        } else {
            currentStep = next
            openStepScreen(next)
            updateStepIndicator(currentStep)
        }
    }

    override fun onCancel() {
        viewState.dismiss()
    }

    override fun onVerificationFailed() {
        // Open chat logs the analytics event before opening chat. Close and cancelling the dialog
        // both collapse the panel.
        viewState.showAlert(
            AlertMessage(
                title = strings.getString(ResourceIds.verification_failed_title),
                body = strings.getString(ResourceIds.verification_failed_message),
                firstButton = AlertButton(
                    title = strings.getString(ResourceIds.verification_failed_open_chat),
                    style = AlertButton.ButtonStyles.PrimaryButtonStyle,
                    onClick = {
                        Analytics.track(CheckInVerificationEvent.VERIFICATION_FAILED)
                        viewState.openChat()
                    }
                ),
                secondButton = AlertButton(
                    title = strings.getString(ResourceIds.verification_failed_close),
                    style = AlertButton.ButtonStyles.SecondaryButtonStyle,
                    onClick = { viewState.collapsePanel() }
                ),
                onCancel = { onVerificationDialogDismissed(it) }
            )
        )
    }

    private fun onVerificationDialogDismissed(@Suppress("UNUSED_PARAMETER") dialog: DialogInterface) {
        viewState.collapsePanel()
    }

}
