/*
 * Shows completed orders as a pull-to-refresh list that loads more pages on scroll, driven by a
 * Moxy presenter. The fragment forwards clicks, scroll-to-end, pull gestures and resume/pause to
 * CompletedOrdersListPresenter. The presenter answers through the view methods: showItems and
 * showEmptyMessage switch between the list and an empty-state text, and the other callbacks stop
 * or relabel the refresh widget. The adapter is a fragment field, so it outlives view recreation
 * and is attached again to each new RecyclerView.
 */
package com.zenberel.delivery.ui.orders.completed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources.ResourceIds
import com.zenberel.delivery.databinding.CompletedOrdersListFragmentBinding
import com.zenberel.delivery.ui.orders.OrderPageHost
import com.zenberel.delivery.ui.orders.list.OrdersAdapter
import com.zenberel.delivery.ui.taking.home.OrderPage
import com.zenberel.utils.EndlessScrollCallback
import com.zenberel.utils.EndlessScrollListener
import com.zenberel.utils.NetworkAlerts
import com.zenberel.utils.pulltorefresh.PullToRefreshBase
import moxy.ktx.moxyPresenter
import ru.mibetec.base.ui.alerts.AlertConfig
import ru.mibetec.base.ui.alerts.showAlertDialog
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.utils.setVisibleOrInvisible
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.model.analytics.screens.Screen
import ru.mibetec.model.analytics.screens.Screens

class CompletedOrdersListFragment :
    BaseMoxyFragment<CompletedOrdersListPresenter>(),
    CompletedOrdersListView,
    OrderPageHost {

    private val binding by viewBinding(CompletedOrdersListFragmentBinding::inflate)

    /**
     * Created with the fragment, before any view exists. The lambdas read presenter only when a
     * row, retry or tip is clicked, by which time Moxy has provided it.
     */
    private val adapter = OrdersAdapter(
        onOrderClick = { presenter.onOrderClicked(it) },
        onRetryClick = { presenter.onRetryClicked() },
        onTipClick = { presenter.onTipClicked(it) },
    )

    override fun getScreen(): Screen = Screens.completedOrders

    /**
     * moxyPresenter has Moxy create the presenter through presenterProvider and keep it across
     * configuration changes, so it can outlive this fragment instance and its view.
     */
    override val presenter: CompletedOrdersListPresenter by moxyPresenter { presenterProvider.get() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // recyclerView is the refreshable view inside the pull-to-refresh widget, so setting it up
        // here sets up the list that widget scrolls.
        recyclerView.apply {
            // Привязываем адаптер
            adapter = this@CompletedOrdersListFragment.adapter

            // Не восстанавливаем состояние списка, пока адаптер пуст
            adapter?.stateRestorationPolicy =
                RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY

            // Показываем вертикальный список
            val manager = LinearLayoutManager(
                this@CompletedOrdersListFragment.context,
                LinearLayoutManager.VERTICAL,
                false
            )
            this.layoutManager = manager

            // Подписываемся на загрузку новой страницы данных.
            addOnScrollListener(
                EndlessScrollListener(manager, object : EndlessScrollCallback {
                    // EndlessScrollListener decides when to call this, based on the
                    // LinearLayoutManager passed to it, so that must be the same manager set on
                    // the list.
                    override fun onLoadMore() {
                        presenter.onLoadMore()
                    }
                    override fun onLoadComplete() {}
                })
            )
        }
        // A pull only asks the presenter to reload. The spinner is stopped later by
        // showRefreshComplete, showError or hideLoading.
        binding.pullToRefreshRecyclerView.apply {
            setOnRefreshListener { refresh() }
        }
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onStart() {
        super.onStart()
        // Resets the refresh widget on every start, so an indicator still running when the
        // fragment stopped is not left on screen.
        binding.pullToRefreshRecyclerView.onRefreshComplete()
    }

    override fun showItems(items: List<Any>) {
        binding.emptyMessageView.visibility = View.GONE
        adapter.setItems(items)
        binding.pullToRefreshRecyclerView.setVisibleOrInvisible(true)
    }

    /**
     * Stops the refresh indicator before opening the error dialog, which shows the presenter's
     * message as is.
     */
    override fun showError(errorMessage: String) {
        binding.pullToRefreshRecyclerView.onRefreshComplete()
        showAlertDialog(
            config = AlertConfig.Error,
            title = getString(ResourceIds.errorDialogTitle),
            message = errorMessage,
        )
    }

    override fun hideLoading() {
        NetworkAlerts.showNoConnectionAlert(requireActivity())
        binding.pullToRefreshRecyclerView.onRefreshComplete()
    }

    /**
     * Unlike showItems, this also clears the adapter, so stale rows do not reappear when the list
     * is shown again.
     */
    override fun showEmptyMessage(emptyMessage: CharSequence) {
        binding.emptyMessageView.visibility = View.VISIBLE
        binding.emptyMessageView.text = emptyMessage
        adapter.setItems(emptyList())
        binding.pullToRefreshRecyclerView.setVisibleOrInvisible(false)
    }

    private fun refresh() {
        presenter.onRefresh()
    }

    /**
     * The label is set before onRefreshComplete(true), the only call in this class that passes
     * true.
     */
    override fun showRefreshComplete(completeMessage: String) {
        binding.pullToRefreshRecyclerView.setRefreshCompleteLabel(completeMessage)
        binding.pullToRefreshRecyclerView.onRefreshComplete(true)
    }

    override fun showLastUpdate(lastUpdateDate: String) {
        binding.pullToRefreshRecyclerView.updateLabels(
            lastUpdateDate, PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH
        )
    }

    /**
     * Получаем [RecyclerView] с заказами из [binding].
     */
    private val recyclerView: RecyclerView
        get() = binding.pullToRefreshRecyclerView.refreshableView as RecyclerView

    override fun getOrderPage(): OrderPage = OrderPage.COMPLETED

    /**
     * Takes no arguments and sets no Bundle, so the fragment carries nothing to restore.
     */
    companion object {
        fun newInstance(): CompletedOrdersListFragment {
            return CompletedOrdersListFragment()
        }
    }
}
