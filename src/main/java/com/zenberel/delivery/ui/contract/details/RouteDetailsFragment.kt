/*
 * Shows a contract's route details as a delegated RecyclerView list, sends user actions to a Moxy
 * presenter, and draws whatever the presenter pushes back through the ContractDetailsView
 * callbacks. A bottom panel holds a flipper that shows one of two views: a route point's date and
 * address, or a result placeholder. After a result is shown, a main-thread handler collapses the
 * panel after a delay. That pending collapse is cancelled when the panel collapses by other means
 * and is forced to run on stop. Pull-to-refresh asks the presenter to reload, and the spinner is
 * cleared when details, a message or a connection error arrive. Every view access goes through the
 * binding, so these callbacks expect the view to exist.
 */
package com.zenberel.delivery.ui.contract.details

import android.Manifest
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.borzodelivery.base.permissions.PermissionListener
import com.zenberel.delivery.ui.contract.details.DetailsAction as RouteDetailsAction
import com.borzodelivery.base.permissions.PermissionToken
import com.borzodelivery.base.permissions.PermissionsHelper
import com.borzodelivery.base.permissions.PermissionsReport
import com.zenberel.delivery.databinding.RouteDetailsFragmentBinding
import com.zenberel.delivery.ui.adapters.items.onboarding.onboardingAdapterDelegate
import com.zenberel.delivery.ui.adapters.items.priceheader.priceHeaderAdapterDelegate
import com.zenberel.delivery.ui.adapters.items.slotrules.slotRulesAdapterDelegate
import com.zenberel.delivery.ui.contract.details.view_holder.cancellationAdapterDelegate
import com.zenberel.delivery.ui.contract.details.view_holder.compositePayAdapterDelegate
import com.zenberel.delivery.ui.contract.details.view_holder.inStoreAssignmentDelegate
import com.zenberel.delivery.ui.contract.details.view_holder.manualAssignOrderAdapterDelegate
import com.zenberel.delivery.ui.contract.details.view_holder.finishingTimeAdapterDelegate
import com.zenberel.delivery.ui.contract.details.view_holder.goOnlineAdapterDelegate
import com.zenberel.delivery.ui.contract.details.view_holder.inStoreAssignmentProcessingAdapterDelegate
import com.zenberel.delivery.ui.contract.details.view_holder.routeAddPointAdapterDelegate
import com.zenberel.delivery.ui.contract.details.view_holder.routeEmptyMessageAdapterDelegate
import com.zenberel.delivery.ui.contract.details.view_holder.routePointAdapterDelegate
import com.zenberel.delivery.ui.contract.details.view_holder.routePointTitleAdapterDelegate
import com.zenberel.delivery.ui.contract.details.view_holder.rulesAdapterDelegate
import com.zenberel.delivery.ui.contract.details.view_holder.separatorAdapterDelegate
import com.zenberel.delivery.ui.orders.OrderDetailsActivity
import javax.inject.Inject
import moxy.ktx.moxyPresenter
import app.resources.DrawableResources
import app.resources.ResourceIds
import ru.mibetec.base.ui.adapter.ListDelegationAdapter
import ru.mibetec.base.ui.adapter.items.message.messageAdapterDelegate
import ru.mibetec.base.ui.alerts.AlertButton
import ru.mibetec.base.ui.alerts.AlertConfig
import ru.mibetec.base.ui.alerts.AlertMessage
import ru.mibetec.base.ui.alerts.showAlertDialog
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.ui.bottom_panel.BottomPanel
import ru.mibetec.base.ui.snackbar.SnackbarHelper
import ru.mibetec.base.ui.snackbar.SnackbarPlus
import ru.mibetec.base.utils.openAppSettings
import ru.mibetec.base.utils.setVisible
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.model.analytics.screens.Screen
import ru.mibetec.model.analytics.screens.Screens

class RouteDetailsFragment : BaseMoxyFragment<RouteDetailsPresenter>(), ContractDetailsView {
    /**
     * Bound to the main looper, so the delayed collapse runs on the UI thread; showPlaceholder,
     * the panel position callback and onStop all share it.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * A single Runnable instance, so removeCallbacks can cancel exactly the collapse that
     * showPlaceholder posted.
     */
    private val collapseTask = Runnable { binding.bottomPanel.collapse(true) }

    override val presenter: RouteDetailsPresenter by moxyPresenter { presenterProvider.get() }

    override fun getScreen(): Screen = Screens.CONTRACT_DETAILS

    /**
     * Built lazily on first access in onViewCreated; the lazy delegate keeps the same adapter for
     * the life of the fragment instance, even if its view is recreated.
     */
    private val adapter by lazy(::getDetailsAdapter)
    private val binding by viewBinding(RouteDetailsFragmentBinding::inflate)

    /**
     * Each delegate renders one kind of item from the presenter's list. Most click callbacks go
     * straight to the presenter. Route point actions go to onRouteDetailsAction instead, because
     * they open an activity or drive the bottom panel here in the fragment.
     */
    private fun getDetailsAdapter() = ListDelegationAdapter(
        priceHeaderAdapterDelegate(
            { presenter.onPriceHeaderToggled(it) },
            { presenter.onFullTariffDetailsClicked(it) }
        ),
        rulesAdapterDelegate(),
        slotRulesAdapterDelegate { presenter.onSlotRulesLinkClicked(it) },
        goOnlineAdapterDelegate(),
        routePointTitleAdapterDelegate(),
        routeEmptyMessageAdapterDelegate(),
        routePointAdapterDelegate(::onRouteDetailsAction),
        finishingTimeAdapterDelegate(),
        cancellationAdapterDelegate { presenter.onCancellationClicked(it) },
        compositePayAdapterDelegate(),
        manualAssignOrderAdapterDelegate { presenter.onManualAssignOrdersClicked() },
        separatorAdapterDelegate(),
        messageAdapterDelegate(),
        onboardingAdapterDelegate { presenter.onOnboardingClicked() },
        routeAddPointAdapterDelegate { presenter.onAddPointClicked() },
        inStoreAssignmentDelegate(
            { presenter.onInStoreAssignmentClicked(it) },
            { presenter.onInStoreAssignmentSecondaryActionClicked() }
        ),
        inStoreAssignmentProcessingAdapterDelegate(),
    )

    /**
     * A PointIdAction opens the order details screen for that point id. A DateTimeAddressAction
     * fills the details view and slides the panel open.
     */
    private fun onRouteDetailsAction(action: RouteDetailsAction) = when (action) {
        is RouteDetailsAction.PointIdAction -> startActivity(OrderDetailsActivity.createRouteIntent(context, action.id))

        is RouteDetailsAction.DateTimeAddressAction -> {
            binding.dateTimeText.text = action.dateTimeString
            binding.addressText.text = action.address
            binding.panelFlipper.reset()
            // The child is found by indexOfChild, so the switch does not depend on the order of
            // children inside the flipper.
            binding.panelFlipper.displayedChild = binding.panelFlipper.indexOfChild(binding.detailsLayout)
            binding.bottomPanel.expand(true)
        }
    }

    // Shows the result view in the bottom panel and collapses the panel after a delay
    private fun showPlaceholder(@DrawableRes icon: Int, text: String) {
        binding.resultIcon.setImageResource(icon)
        binding.resultText.text = text
        // Shows the result view in place of the details view inside the same panel.
        binding.panelFlipper.displayedChild = binding.panelFlipper.indexOfChild(binding.resultLayout)
        // The panel collapses 2500 ms later unless it collapses sooner; the position callback then
        // removes this pending task.
        handler.postDelayed(collapseTask, 2500)
    }

    override fun showMessage(title: String, body: String) {
        // A message ends any load in progress, so the refresh spinner is stopped first.
        binding.content.swipeRefreshLayout.isRefreshing = false
        // This dialog is shown through the parent fragment, not this one.
        requireParentFragment().showAlertDialog(
            title = title,
            message = body,
        )
    }

    override fun showConnectionError() {
        binding.content.swipeRefreshLayout.isRefreshing = false
        val error = getString(ResourceIds.error_loading_details)
        SnackbarHelper.show(this, error, SnackbarPlus.Style.ERROR)
    }

    override fun showErrorSnackbar(message: String) {
        // Unlike showConnectionError, this leaves the refresh spinner as it is.
        SnackbarHelper.show(this, message, SnackbarPlus.Style.ERROR)
    }

    override fun showContractDetails(items: List<Any>) {
        binding.content.swipeRefreshLayout.isRefreshing = false
        // setItems replaces the whole list with what the presenter built.
        adapter.setItems(items)
    }

    override fun showCancellationWarning(body: String, contractId: Long) {
        showAlertDialog(
            config = AlertConfig.Warning,
            title = getString(ResourceIds.cancellation_warning_title),
            message = body,
            primaryButton = AlertButton(
                resources.getString(ResourceIds.cancellation_confirm),
                AlertButton.ButtonStyles.TertiaryButtonStyle
            ) {
                // Cancellation is sent only from the confirm button; the decline button has no
                // click handler.
                presenter.onContractCancellationAccepted(contractId)
            },
            secondaryButton = AlertButton(resources.getString(ResourceIds.cancellation_decline), AlertButton.ButtonStyles.SecondaryButtonStyle),
        )
    }

    /**
     * The OK button does nothing itself; the presenter is told through onDismiss when the dialog
     * closes.
     */
    override fun showImportantNotification(message: String) {
        showAlertDialog(
            config = AlertConfig.Warning,
            message = message,
            primaryButton = AlertButton(
                getString(ResourceIds.important_notification_ok),
                AlertButton.ButtonStyles.PrimaryButtonStyle
            ) {},
            onDismiss = {
                presenter.onImportantNotificationDismissed()
            }
        )
    }

    override fun ensureCameraPermissionGranted() {
        // Granted opens the store assignment screen. A rationale request just continues the system
        // request without custom UI. Denied asks the presenter for the contract cancel dialog.
        PermissionsHelper.requestPermission(requireActivity(), Manifest.permission.CAMERA, object :
            PermissionListener {
            override fun onPermissionGranted() {
                presenter.openStoreAssignmentScreen()
            }

            override fun onRationaleRequested(permissionToken: PermissionToken) {
                permissionToken.continuePermissionRequest()
            }

            override fun onPermissionDenied(report: PermissionsReport) {
                presenter.showContractCancelDialog()
            }
        })
    }

    override fun showCameraPermissionRationale(
        title: String,
        message: String,
        positiveButton: String,
        negativeButton: String
    ) {
        // The positive button opens this app's system settings, where the user can grant the
        // camera permission by hand.
        showAlertDialog(
            title = title,
            message = message,
            primaryButton = AlertButton(
                title = positiveButton,
                style = AlertButton.ButtonStyles.PrimaryButtonStyle,
                onClick = { requireActivity().openAppSettings() }
            ),
            secondaryButton = AlertButton(
                title = negativeButton,
                style = AlertButton.ButtonStyles.SecondaryButtonStyle,
                onClick = null
            )
        )
    }

    /**
     * The presenter drives the swipe-refresh spinner directly for loads it starts itself.
     */
    override fun showProgressView(show: Boolean) {
        binding.content.swipeRefreshLayout.isRefreshing = show
    }

    override fun showArrivalSuccess() {
        showPlaceholder(DrawableResources.ic_arrival_success, resources.getString(ResourceIds.arrival_success_message))
    }

    override fun showArrivalFailure(message: String) {
        showPlaceholder(DrawableResources.ic_arrival_failure, message)
    }

    override fun showAlert(alert: AlertMessage) {
        showAlertDialog(message = alert)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = binding.root

    override fun onStop() {
        // Any pending collapse is removed and then run at once, so the panel is collapsed when the
        // fragment stops instead of collapsing later or staying open.
        handler.removeCallbacks(collapseTask)
        collapseTask.run()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A swipe only asks the presenter to reload; the spinner stops when a later view callback
        // arrives.
        binding.content.swipeRefreshLayout.setOnRefreshListener {
            presenter.onRefresh()
        }

        // Tapping the dimmed background outside the panel collapses it.
        binding.background.setOnClickListener {
            binding.bottomPanel.collapse(true)
        }

        // The background overlay is visible whenever the panel is not collapsed. Once collapsed,
        // the delayed collapse is cancelled so it cannot fire again.
        binding.bottomPanel.setOnPositionChangedCallback { position ->
            binding.background.setVisible(position != BottomPanel.Position.COLLAPSED)
            if (position == BottomPanel.Position.COLLAPSED) {
                handler.removeCallbacks(collapseTask)
            }
        }

        // The panel starts collapsed, with no animation.
        binding.bottomPanel.collapse(false)

        binding.actionButton.setOnClickListener {
            presenter.onActionButtonClicked()
        }

        binding.content.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.content.recyclerView.adapter = adapter
        // PREVENT_WHEN_EMPTY holds back restoring the scroll position until the adapter has items,
        // since the list arrives later from the presenter.
        binding.content.recyclerView.adapter?.stateRestorationPolicy =
            RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
    }
}
