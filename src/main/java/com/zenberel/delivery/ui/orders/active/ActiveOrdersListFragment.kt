/*
 * Binds the active-orders list to its Moxy presenter. The presenter pushes rows or a state line,
 * the pull-to-refresh header text and the outcome of each update. The fragment turns these into
 * list contents, toasts and the keep-screen-on window flag, and passes taps and pulls back to the
 * presenter. The flag is cleared again when the view goes away.
 */
package com.zenberel.delivery.ui.orders.active

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenberel.delivery.R
import com.zenberel.delivery.databinding.ActiveOrdersListFragmentBinding
import com.zenberel.delivery.ui.orders.OrderDetailsActivity
import com.zenberel.delivery.ui.orders.OrderPageHost
import com.zenberel.delivery.ui.orders.list.OrdersAdapter
import com.zenberel.delivery.ui.taking.home.OrderPage
import moxy.ktx.moxyPresenter
import ru.mibetec.base.ui.adapter.AdapterItem
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.utils.setVisible
import ru.mibetec.base.utils.viewBinding

/**
 * The courier's active orders, each day headed by its date; a pull loads them again, a tap opens
 * an order's details. The screen stays on while there are active orders.
 */
class ActiveOrdersListFragment : BaseMoxyFragment<ActiveOrdersListPresenter>(), ActiveOrdersListView, OrderPageHost {

    companion object {
        private const val KEY_HIDE_CONTRACT_ORDERS = "hide_contract_orders"

        /** With [hideOrdersFromCurrentContract], the orders of the running contract are left out. */
        fun newInstance(hideOrdersFromCurrentContract: Boolean) = ActiveOrdersListFragment().apply {
            // Kept in the arguments bundle, so the choice survives the fragment being recreated.
            arguments = Bundle().apply { putBoolean(KEY_HIDE_CONTRACT_ORDERS, hideOrdersFromCurrentContract) }
        }
    }

    private val binding by viewBinding(ActiveOrdersListFragmentBinding::inflate)

    override val presenter: ActiveOrdersListPresenter by moxyPresenter { presenterProvider.get() }

    /**
     * False when the fragment was made without newInstance and so has no arguments.
     */
    val hideOrdersFromCurrentContract: Boolean
        get() = arguments?.getBoolean(KEY_HIDE_CONTRACT_ORDERS) ?: false

    /**
     * Built with the fragment, before any view exists; a tap passes the row's order id to the
     * presenter.
     */
    private val adapter = OrdersAdapter(onOrderClick = { presenter.openOrder(it.orderId) })

    /**
     * The RecyclerView sits inside the pull-to-refresh wrapper, which is what receives the refresh
     * calls.
     */
    private val recyclerView: RecyclerView
        get() = binding.activeOrdersList.refreshableView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(adapter.createHeaderItemDecoration(view.context))
        // The three show methods below each call onRefreshComplete, which ends the pull started
        // here.
        binding.activeOrdersList.setOnRefreshListener { presenter.onManualUpdateTriggered() }
    }

    override fun onDestroyView() {
        // Cleared before the view is torn down, so the screen does not stay on after the list is
        // gone.
        unlockScreen()
        super.onDestroyView()
    }

    override fun setItems(items: List<AdapterItem>) {
        // Rows and the state line exclude each other: setItems hides the line, and
        // setListStateText empties the rows and shows it.
        binding.activeOrdersState.setVisible(false)
        adapter.setItems(items)
    }

    override fun setListStateText(text: CharSequence) {
        adapter.setItems(emptyList())
        binding.activeOrdersState.setVisible(true)
        binding.activeOrdersState.text = text
    }

    override fun setHeaderText(text: String) {
        binding.activeOrdersList.updateLabels(text, com.zenberel.utils.pulltorefresh.PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH)
    }

    override fun showUpdateResult(text: String) {
        binding.activeOrdersList.onRefreshComplete()
        Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show()
    }

    override fun showUpdateError(text: String) {
        binding.activeOrdersList.onRefreshComplete()
        Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show()
    }

    override fun showManualUpdateUnavailable() {
        binding.activeOrdersList.onRefreshComplete()
        Toast.makeText(requireContext(), R.string.orders_update_needs_location, Toast.LENGTH_SHORT).show()
    }

    override fun showOrderAt(index: Long) {
        // The Long is narrowed with toInt, which keeps its low 32 bits; RecyclerView positions are
        // Int.
        recyclerView.scrollToPosition(index.toInt())
    }

    override fun openOrderDetails(orderId: String) {
        startActivity(OrderDetailsActivity.getOrdersListIntent(requireContext(), orderId))
    }

    override fun lockScreen() {
        // requireActivity throws if the fragment is detached, while unlockScreen's safe calls do
        // nothing then.
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun unlockScreen() {
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Tells the host that this fragment is the active-orders page.
     */
    override fun getOrderPage(): OrderPage = OrderPage.ACTIVE
}
