/*
 * Shows the orders available for manual assignment and, when one is tapped, a bottom panel listing
 * that order's points with an accept button. The Moxy presenter drives the screen through the
 * ManualAssignView callbacks: showOrders or showEmptyState on attach, showPoints after a tap, and
 * showErrorMessage after a failed accept. The orders adapter forwards taps to
 * presenter.onOrderSelected. A dimmed background view is visible whenever the panel is not
 * collapsed, and tapping it closes the panel.
 */
package com.zenberel.delivery.ui.contract.manualassign

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zenberel.delivery.ui.contract.manualassign.view_holders.dividerDelegate
import com.zenberel.delivery.ui.contract.manualassign.view_holders.hintDelegate
import com.zenberel.delivery.ui.contract.manualassign.view_holders.orderDelegate
import com.zenberel.delivery.ui.contract.manualassign.view_holders.pointDelegate

import com.zenberel.delivery.databinding.ManualAssignFragmentBinding

import decorations.SpaceItemDecoration

import items.PointItem

import moxy.ktx.MoxyKtxDelegate

import ru.mibetec.base.ui.adapter.AdapterItem
import ru.mibetec.base.ui.adapter.ListDelegationAdapter
import ru.mibetec.base.ui.alerts.AlertConfig
import ru.mibetec.base.ui.alerts.showAlertDialog
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.ui.bottom_panel.BottomPanel
import ru.mibetec.base.utils.dpToPxInt
import ru.mibetec.base.utils.setVisible
import ru.mibetec.base.utils.setVisibleOrInvisible
import ru.mibetec.base.utils.viewBinding

class ManualAssignFragment : BaseMoxyFragment<ManualAssignPresenter>(), ManualAssignView {

    /**
     * The lambda reads presenter only when a row is tapped, which happens after the view exists,
     * so it can be set up before the presenter is resolved.
     */
    private val manualAssignOrdersAdapter = OrdersAdapter { presenter.onOrderSelected(it) }
    private val pointsAdapter = PointsAdapter()

    private val binding by viewBinding(ManualAssignFragmentBinding::inflate)

    /**
     * Moxy keeps the presenter under this class-name tag and calls presenterProvider only when it
     * has none stored for that tag.
     */
    override val presenter: ManualAssignPresenter by MoxyKtxDelegate(
        mvpDelegate,
        ManualAssignPresenter::class.java.name + ".presenter"
    ) { presenterProvider.get() }

    private fun createItemDecoration(): RecyclerView.ItemDecoration {
        // Puts 16 dp of space, converted to pixels, between rows of the points list.
        return SpaceItemDecoration(dpToPxInt(16))
    }

    override fun showOrders(items: List<AdapterItem>) {
        manualAssignOrdersAdapter.setItems(items)
        // The empty view and the recycler are always toggled in opposite directions, so only one
        // of them is visible.
        binding.manualAssignOrdersEmptyView.setVisibleOrInvisible(false)
        binding.manualAssignOrdersRecycler.setVisibleOrInvisible(true)
    }

    override fun showEmptyState() {
        binding.manualAssignOrdersEmptyView.setVisibleOrInvisible(true)
        binding.manualAssignOrdersRecycler.setVisibleOrInvisible(false)
    }

    override fun showErrorMessage(message: String) {
        showAlertDialog(config = AlertConfig.Error, message = message)
    }

    override fun showPoints(orderId: Long, items: List<PointItem>) {
        pointsAdapter.setItems(items)
        // The listener is replaced on every call, so accept always submits the order whose points
        // were shown last.
        binding.manualAssignAcceptButton.setOnClickListener { presenter.onAcceptPressed(orderId) }
        // The panel opens only after the points list has been filled.
        binding.bottomPanel.expand(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(binding) {
            manualAssignOrdersRecycler.adapter = manualAssignOrdersAdapter
            manualAssignPointsRecycler.adapter = pointsAdapter
            manualAssignPointsRecycler.addItemDecoration(createItemDecoration())

            // Tapping the dimmed background closes the panel
            background.setOnClickListener { bottomPanel.collapse(true) }
            // The background shows in any panel position other than COLLAPSED, including partly
            // open ones.
            bottomPanel.setOnPositionChangedCallback { position ->
                background.setVisible(position != BottomPanel.Position.COLLAPSED)
            }

            // The panel starts collapsed until an order is tapped.
            bottomPanel.collapse(false)
        }
    }

    /**
     * Renders the mixed list the presenter builds from hint, divider and order items;
     * onOrderPressed receives the tapped order's id.
     */
    private class OrdersAdapter(
        onOrderPressed: (Long) -> Unit
    ) : ListDelegationAdapter<AdapterItem>(
        dividerDelegate(),
        hintDelegate(),
        orderDelegate(onOrderPressed)
    )

    /**
     * Renders only point rows for the order selected in the panel.
     */
    private class PointsAdapter : ListDelegationAdapter<AdapterItem>(pointDelegate())
}
