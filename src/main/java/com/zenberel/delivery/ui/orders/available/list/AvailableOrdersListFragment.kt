/*
 * Shows the available orders, or the available order batches, and passes user actions and
 * lifecycle events to AvailableOrdersListPresenter. The presenter then drives the screen through
 * the AvailableOrdersListView callbacks. The list mode is stored in the fragment arguments. It is
 * read by the DI module when it builds the presenter, and by the screen and page lookups at the
 * end of the class. The presenter decides on pull-to-refresh, the empty state with its optional
 * action button, error dialogs, the screen wake lock and navigation to other activities; this
 * class only carries them out.
 */
package com.zenberel.delivery.ui.orders.available.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenberel.delivery.location.LocationPermissionManager
import com.zenberel.delivery.ui.notification_settings.NotificationSettingsActivity
import com.zenberel.delivery.ui.order_batch.OrderBatchDetailsActivity
import com.zenberel.delivery.ui.order_filter.OrderFiltersSelectionFragment
import com.zenberel.delivery.ui.orders.OrderDetailsActivity
import com.zenberel.delivery.ui.orders.OrderPageHost
import com.zenberel.delivery.ui.orders.list.OrdersAdapter
import com.zenberel.delivery.ui.taking.home.OrderPage
import com.zenberel.delivery.ui.top_up.TopUpBalanceActivity
import com.zenberel.delivery.ui.web_view.WebViewActivity
import com.zenberel.utils.NetworkAlerts
import com.zenberel.utils.pulltorefresh.PullToRefreshBase
import com.zenberel.delivery.databinding.AvailableOrdersListFragmentBinding
import moxy.ktx.moxyPresenter
import app.resources.ResourceIds
import ru.mibetec.base.ui.alerts.AlertConfig
import ru.mibetec.base.ui.alerts.showAlertDialog
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.utils.setTextOrHide
import ru.mibetec.base.utils.setVisible
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.model.analytics.events.TopUpEvents
import ru.mibetec.model.analytics.screens.AvailableBatchesScreen
import ru.mibetec.model.analytics.screens.AvailableOrdersScreen
import ru.mibetec.model.analytics.screens.Screen
import ru.mibetec.model.order_list.OrderListItemsMode
import ru.mibetec.model.order_list.local.RefreshId

class AvailableOrdersListFragment : BaseMoxyFragment<AvailableOrdersListPresenter>(), AvailableOrdersListView,
    OrderPageHost {

    override val presenter: AvailableOrdersListPresenter by moxyPresenter { presenterProvider.get() }

    private val binding by viewBinding(AvailableOrdersListFragmentBinding::inflate)

    companion object {

        private const val KEY_MODE = "mode"

        // Writes the mode argument that mode reads back. A fragment made with the bare constructor
        // has no arguments, so reading mode would fail in requireArguments.
        fun newInstance(mode: OrderListItemsMode): AvailableOrdersListFragment {
            return AvailableOrdersListFragment().apply {
                arguments = Bundle().apply { putSerializable(KEY_MODE, mode) }
            }
        }
    }

    // Определяет, показываются ли обычные доступные заказы или доступные заказы-группы
    val mode: OrderListItemsMode by lazy { requireArguments().getSerializable(KEY_MODE) as OrderListItemsMode }

    /**
     * Each callback reads presenter only when the adapter invokes it, so clicks and selection
     * checks reach the presenter at that moment rather than at construction.
     */
    private val adapter = OrdersAdapter(
        { presenter.onOrderClick(it) },
        { presenter.isOrderSelected(it) },
        { presenter.onBatchClick(it) },
        { presenter.isBatchSelected(it) }
    )

    /**
     * Last known fine-location grant. It is re-read in onStart and compared in onResume, so a
     * newly observed grant is reported to the presenter once.
     */
    private var locationEnabled = LocationPermissionManager.isFineLocationGranted()

    private val screenWakeLock: PowerManager.WakeLock by lazy {
        (requireContext().getSystemService(Context.POWER_SERVICE) as PowerManager)
            .newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "availableOrders:screen")
            .apply {
                // With reference counting off, one release frees the lock no matter how many
                // acquire calls came before it.
                setReferenceCounted(false)
            }
    }

    /**
     * The list sits inside the pull-to-refresh view as its refreshable view, and the cast is
     * repeated on every access.
     */
    private val recyclerView: RecyclerView get() = binding.pullToRefreshView.refreshableView as RecyclerView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = binding.root

    override fun onPause() {
        super.onPause()
        presenter.onViewPaused()
    }

    override fun onResume() {
        super.onResume()

        // Reports only a change from not granted to granted, for example after the user comes back
        // from the permission dialog. The flag is set first, so a later resume does not report the
        // same grant again.
        if (LocationPermissionManager.isFineLocationGranted() && !locationEnabled) {
            locationEnabled = true
            presenter.onLocationPermissionGranted()
        }
        presenter.onViewResumed()
    }

    override fun onStart() {
        super.onStart()

        locationEnabled = LocationPermissionManager.isFineLocationGranted()
        // Ends any refresh animation still running when the view was stopped, so the list does not
        // come back stuck in the refreshing state.
        binding.pullToRefreshView.onRefreshComplete()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView.adapter = adapter
        recyclerView.adapter?.apply {
            // Restoring the saved scroll position is held back until the adapter has items, so the
            // position is not lost against an empty list.
            stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
        }
        recyclerView.addItemDecoration(adapter.createHeaderItemDecoration(view.context))

        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        // A pull only notifies the presenter; the pull animation ends later in
        // showRefreshComplete, stopRefreshing or showError.
        binding.pullToRefreshView.setOnRefreshListener { presenter.onRefresh() }
    }

    override fun proposeLocationPermission() {
        LocationPermissionManager.requestLocationAccess(requireActivity()) {}
    }

    override fun showRefreshComplete(completeMessage: String) {
        binding.pullToRefreshView.setRefreshCompleteLabel(completeMessage)
        binding.pullToRefreshView.onRefreshComplete(true)
    }

    override fun stopRefreshing() {
        // Shows the no-connection alert and ends the pull animation without setting a completion
        // label, unlike showRefreshComplete.
        NetworkAlerts.showNoConnectionAlert(requireActivity())
        binding.pullToRefreshView.onRefreshComplete()
    }

    override fun showOrders(items: List<Any>) {
        binding.emptyStateView.visibility = View.GONE
        adapter.setItems(items)
        // Pull-to-refresh is always enabled while orders are shown, whereas the empty state
        // decides this case by case.
        binding.pullToRefreshView.setPullToRefreshEnabled(true)
    }

    override fun showEmptyState(emptyState: AvailableOrdersEmptyState) {
        binding.emptyStateView.visibility = View.VISIBLE
        adapter.setItems(emptyList())
        binding.pullToRefreshView.setPullToRefreshEnabled(emptyState.isPullToRefreshEnabled)
        binding.messageHeaderView.setTextOrHide(emptyState.header)
        binding.messageView.setTextOrHide(emptyState.message)
        binding.loadingIndicator.setVisible(emptyState.isLoading)
        val button = emptyState.button
        if (button == null) {
            binding.actionButton.visibility = View.GONE
        } else {
            binding.actionButton.visibility = View.VISIBLE
            binding.actionButton.setText(button.text)
            // The listener is replaced on every call, so a click runs the action of the most
            // recently shown empty state.
            binding.actionButton.setOnClickListener {
                presenter.onEmptyStateButtonClick(button.action)
            }
        }
    }

    override fun showErrorDialog(errorMessage: String) {
        showAlertDialog(
            config = AlertConfig.Error,
            title = getString(ResourceIds.errorTitle),
            message = errorMessage
        )
    }

    override fun showLastUpdateDate(lastUpdateDate: String) {
        binding.pullToRefreshView.updateLabels(lastUpdateDate, PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH)
    }

    override fun acquireWakeLock() {
        if (!screenWakeLock.isHeld) {
            // The timeout is in milliseconds: 2 * 60 * 1000 * 15 = 1,800,000. The isHeld check
            // leaves an existing acquisition and its timeout in place when the call repeats.
            screenWakeLock.acquire(2L * 60 * 1000 * 15) // Экран будет держаться разбуженным полчаса
        }
    }

    override fun releaseWakeLock() {
        if (screenWakeLock.isHeld) {
            // Releases only a held lock, so calling this without an earlier acquire does nothing.
            screenWakeLock.release()
        }
    }

    override fun openOrderBatchDetails(batchId: Long, refreshId: RefreshId) {
        OrderBatchDetailsActivity.start(requireContext(), batchId, refreshId)
    }

    override fun showError(errorMessage: String) {
        // Ends any pull in progress before showing the dialog, which showErrorDialog does not do.
        binding.pullToRefreshView.onRefreshComplete()
        showAlertDialog(
            config = AlertConfig.Error,
            title = getString(ResourceIds.errorTitle),
            message = errorMessage
        )
    }

    override fun openLocationSettings() {
        startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }

    override fun openOrderDetails(orderId: String, refreshId: RefreshId) {
        val intent = OrderDetailsActivity.createListIntent(requireContext(), orderId, refreshId)
        requireContext().startActivity(intent)
    }

    override fun openNotificationSettings() {
        NotificationSettingsActivity.start(requireContext())
    }

    override fun openWebPage(url: String) {
        WebViewActivity.start(requireContext(), url,
            getString(ResourceIds.webPageTitle),
            getString(ResourceIds.webPageSubtitle))
    }

    override fun openTopUpBalance() {
        TopUpBalanceActivity.start(requireContext(), TopUpEvents.Source.ORDERS)
    }

    override fun showFiltersSelection() {
        OrderFiltersSelectionFragment.newInstance(true)
            .show(childFragmentManager, "filters_selection")
    }

    override fun getScreen(): Screen {
        // Both when blocks cover the two modes with no else branch, so a new mode will not compile
        // until it is mapped here and in getOrderPage.
        return when (mode) {
            OrderListItemsMode.MIXED -> AvailableOrdersScreen
            OrderListItemsMode.ONLY_BATCHES -> AvailableBatchesScreen
        }
    }

    override fun getOrderPage(): OrderPage {
        return when (mode) {
            OrderListItemsMode.MIXED -> OrderPage.AVAILABLE_ORDERS
            OrderListItemsMode.ONLY_BATCHES -> OrderPage.AVAILABLE_BATCHES
        }
    }
}
