/*
 * Shows one order batch as a map behind a draggable bottom panel that holds a list of its
 * addresses and one action button pinned at the bottom. A presenter drives the screen through the
 * view callbacks, and the fragment sends list-row, title, details, refresh and action-button taps
 * back to it. On every global layout the panel's min and middle heights are rebuilt from the drag
 * area and button container sizes. Those heights then set the map's padding and the list's bottom
 * padding. The list's scroll state and the panel position decide the animated elevation of the
 * drag area and button container, while close and refresh acquire and release a screen wake lock.
 */
package com.zenberel.delivery.ui.order_batch

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.PowerManager
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import adapter.OrderBatchDetailsAdapter

import app.resources.ResourceIds
import resources.ResourceStrings

import com.zenberel.delivery.databinding.OrderBatchDetailsFragmentBinding
import com.zenberel.delivery.ui.order_batch.abandon.AbandonOrderBatchFragment
import com.zenberel.delivery.ui.order_batch.map.OrderBatchDetailsMapFragment
import com.zenberel.delivery.ui.orders.OrderDetailsActivity
import com.zenberel.utils.isInsideView

import kotlin.math.roundToInt

import ru.mibetec.base.ui.alerts.AlertButton
import ru.mibetec.base.ui.alerts.AlertMessageBuilder
import ru.mibetec.base.ui.alerts.DAlertDialog
import ru.mibetec.base.ui.alerts.DProgressDialog
import ru.mibetec.base.ui.alerts.showAlertDialog
import ru.mibetec.base.ui.base.BaseMvpFragment
import ru.mibetec.base.ui.base.getScreenNavigator
import ru.mibetec.base.ui.bottom_panel.BottomPanel
import ru.mibetec.base.ui.snackbar.SnackbarHelper
import ru.mibetec.base.ui.snackbar.SnackbarPlus
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.base.utils.setTextOrHide
import ru.mibetec.base.utils.setPaddingValues
import ru.mibetec.base.utils.dpToPx
import ru.mibetec.base.utils.dpToPxInt
import ru.mibetec.model.analytics.screens.OrderBatchAnalyticsScreen
import ru.mibetec.model.analytics.screens.Screen
import ru.mibetec.model.order.local.Order
import ru.mibetec.model.order_list.local.RefreshId

class OrderBatchDetailsFragment :
    BaseMvpFragment<OrderBatchView, OrderBatchDetailsPresenter>(), OrderBatchView {

    /**
     * Read lazily from the arguments set by newInstance. The non-null assertion throws only when
     * there are no arguments at all; a bundle without the key yields 0.
     */
    val orderBatchId: Long by lazy {
        arguments?.getLong(ARG_ORDER_BATCH_ID)!!
    }

    /**
     * The safe cast yields null when the argument is absent or is not a RefreshId.
     */
    val orderBatchListRefreshId: RefreshId? by lazy {
        arguments?.getSerializable(ARG_ORDER_BATCH_LIST_REFRESH_ID) as? RefreshId
    }

    private val binding by viewBinding(OrderBatchDetailsFragmentBinding::inflate)

    /**
     * Built at construction, but the presenter is only reached when a row is actually tapped.
     */
    private val adapter: OrderBatchDetailsAdapter = OrderBatchDetailsAdapter { presenter.onAddressSelected(it) }
    private var progressDialog: DProgressDialog? = null

    /**
     * Kept in a field so that onDestroyView can remove this exact listener instance.
     */
    private val onGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        onGlobalLayout()
    }

    /**
     * Not reference counted, so one release undoes any number of acquires. It is created on first
     * use, which requires the fragment to be attached because of requireContext.
     */
    private val screenWakeLock: PowerManager.WakeLock by lazy {
        val powerManager = requireContext().getSystemService(Context.POWER_SERVICE) as PowerManager
        powerManager.newWakeLock(
            PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
            "activeOrderBatch:screen",
        ).apply {
            setReferenceCounted(false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return binding.root
    }

    override fun onDestroyView() {
        // Removed before the view goes away, so onGlobalLayout stops firing for a discarded
        // layout.
        binding.contentRoot.viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.detailsButton.setOnClickListener { onDetailsClicked(it) }
        binding.titleView.setOnClickListener { onCopyClicked(it) }
        binding.refreshButton.setOnClickListener { onRefreshClicked(it) }

        // The panel asks this callback whether a touch should scroll the list instead of dragging
        // the panel.
        binding.bottomPanel.setCanChildScrollUpCallback { _, event ->
            hasScrollableContentAbove(event)
        }
        // Starts at 0 and gets its real value in onGlobalLayout once child sizes are measured.
        binding.bottomPanel.setMiddleHeight(0)
        binding.bottomPanel.setHideable(false)
        binding.bottomPanel.setOnPositionChangedCallback {
            updateMapPadding()
            onScrollStateChanged()
        }

        // Stays registered for the whole view lifetime, so panel heights follow each layout pass,
        // for example when the button container appears or disappears.
        binding.contentRoot.viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)

        binding.detailsRecyclerView.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        binding.detailsRecyclerView.adapter = adapter
        // Any scroll changes whether the list can scroll further, and that drives both elevations.
        binding.detailsRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                onScrollStateChanged()
            }
        })
    }

    override val screen: Screen
        get() = OrderBatchAnalyticsScreen(orderBatchId.toString())

    override fun showDone() {
        binding.bottomPanel.visibility = View.VISIBLE
        binding.actionButtonContainer.visibility = View.VISIBLE

        // Checked so that repeated calls, or a map fragment restored by the child fragment
        // manager, leave exactly one map in the container.
        val existentMapFragment = childFragmentManager.findFragmentById(ResourceIds.mapContainer)
        if (existentMapFragment == null) {
            childFragmentManager.beginTransaction()
                .add(ResourceIds.mapContainer, OrderBatchDetailsMapFragment.newInstance(orderBatchId), "map")
                .commit()
        }
        // The commit is asynchronous, so the map fragment may not be found yet; updateMapPadding
        // then returns, and a later layout or panel move applies the padding.
        updateMapPadding()
    }

    override fun hideProgress() {
        requireActivity().finish()
    }

    private fun onAcceptClicked(dialog: DialogInterface?, which: Int) {
        presenter.onAcceptConfirmed()
    }

    private fun onDetailsClicked(view: View) {
        presenter.onDetailsTapped()
    }

    private fun onCopyClicked(view: View) {
        presenter.onCopyClicked()
    }

    private fun onRefreshClicked(view: View) {
        presenter.onRefreshButtonClicked()
    }

    override fun hideActionButton() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    private fun hasScrollableContentAbove(event: MotionEvent): Boolean {
        // Example: with the list top at screen y 400 and 72 dp = 144 px, touches with y from 400
        // to 543 count as the header.
        val y = event.rawY.roundToInt()
        val location = IntArray(2)
        binding.detailsRecyclerView.getLocationOnScreen(location)
        val listY = location[1]
        val headerHeight = dpToPxInt(72)
        val isHeaderTouched = y >= listY && y < listY + headerHeight

        return if (isHeaderTouched) {
            // touches on the header at the top of the list never scroll the list
            false
        } else {
            // allow scrolling up inside the list if it has items above the currently visible ones
            event.isInsideView(binding.detailsRecyclerView) &&
                binding.detailsRecyclerView.canScrollVertically(-1)
        }
    }

    override fun showActionButton(button: OrderBatchDetailsActionButton) {
        binding.actionButtonContainer.visibility = View.VISIBLE
        updateDetailsPadding()

        // The when covers both styles, so exactly one of the two buttons ends up visible and
        // receives the title and listener.
        val actualButton = when (button.style) {
            OrderBatchDetailsActionButton.Style.PRIMARY -> {
                binding.primaryButton.visibility = View.VISIBLE
                binding.dangerButton.visibility = View.GONE
                binding.primaryButton
            }
            OrderBatchDetailsActionButton.Style.DANGER -> {
                binding.primaryButton.visibility = View.GONE
                binding.dangerButton.visibility = View.VISIBLE
                binding.dangerButton
            }
        }

        actualButton.text = button.title
        binding.actionDescriptionView.setTextOrHide(button.subtitle)

        // The listener is replaced on each call, so the presenter always gets the most recently
        // shown button.
        actualButton.setOnClickListener { onActionButtonClicked(button, it) }
    }

    private fun onActionButtonClicked(button: OrderBatchDetailsActionButton, view: View) {
        presenter.onActionButtonClicked(button)
    }

    private fun updateDetailsPadding() {
        // Before the first layout the container height can still be 0. onGlobalLayout calls this
        // again once the height is known.
        if (binding.actionButtonContainer.visibility == View.VISIBLE) {
            binding.detailsContainer.setPaddingValues(bottom = binding.actionButtonContainer.height)
        } else {
            binding.detailsContainer.setPaddingValues(bottom = 0)
        }
    }

    private fun onGlobalLayout() {
        // Layout callbacks can arrive after the view is gone, and the binding must not be touched
        // then.
        view ?: return

        // The collapsed panel reveals the drag area, the button container and a 72 dp band for the
        // list header.
        binding.bottomPanel.setMinHeight(binding.dragArea.height +
                binding.actionButtonContainer.height + dpToPxInt(72))
        // The middle stop sits halfway between min and max. Example: min 300 and max 1100 give 300
        // + 400 = 700.
        binding.bottomPanel.setMiddleHeight(binding.bottomPanel.getMinHeight() +
                (binding.bottomPanel.getMaxHeight() - binding.bottomPanel.getMinHeight()) / 2)

        updateMapPadding()
        updateDetailsPadding()
    }

    private fun updateMapPadding() {
        val mapFragment = childFragmentManager.findFragmentById(ResourceIds.mapContainer) as? OrderBatchDetailsMapFragment ?: return

        // In the expanded position the map padding is left as it was last set.
        if (binding.bottomPanel.getPosition() == BottomPanel.Position.COLLAPSED) {
            mapFragment.updateMapPadding(topPadding = binding.mapContainer.height, bottomPadding = binding.bottomPanel.getMinHeight())
        } else if (binding.bottomPanel.getPosition() == BottomPanel.Position.MIDDLE) {
            mapFragment.updateMapPadding(topPadding =  binding.mapContainer.height, bottomPadding = binding.bottomPanel.getMiddleHeight())
        }
    }

    private fun onScrollStateChanged() {
        updateDragAreaElevation()
        updateActionButtonElevation()
    }

    private fun updateActionButtonElevation() {
        val containerCollapsedElevation = dpToPx(16f)
        val containerExpandedElevation = binding.bottomPanel.getElevation() + containerCollapsedElevation

        // canScrollVertically(1) is false once the last item is fully shown.
        val isDetailsScrolledToBottom = !binding.detailsRecyclerView.canScrollVertically(1)
        // Outside EXPANDED the container is always raised above the panel. When expanded, it drops
        // to the panel's own elevation only while the list is scrolled to the bottom.
        if (binding.bottomPanel.getPosition() != BottomPanel.Position.EXPANDED) {
            binding.actionButtonContainer.animateElevation(containerExpandedElevation)
        } else if (isDetailsScrolledToBottom) {
            binding.actionButtonContainer.animateElevation(binding.bottomPanel.getElevation())
        } else {
            binding.actionButtonContainer.animateElevation(containerExpandedElevation)
        }
    }

    private fun updateDragAreaElevation() {
        val collapsedElevation = dpToPx(16f)

        // The drag area stays flat while the list is at its top, and is raised once content has
        // scrolled beneath it.
        if (!binding.detailsRecyclerView.canScrollVertically(-1)) {
            binding.dragArea.animateElevation(0f)
        } else {
            binding.dragArea.animateElevation(collapsedElevation)
        }
    }

    /**
     * Interpolates from the current elevation to the target over 300 ms inside the update
     * listener. It returns early when the value already matches, so repeated scroll events start
     * no redundant animations.
     */
    private fun View.animateElevation(target: Float) {
        val from = this.elevation
        if (from == target) {
            return
        }

        this.clearAnimation()
        this.animate()
            .setDuration(300)
            .setUpdateListener { animation ->
                this.elevation = from + (target - from) * animation.animatedFraction
            }
            .start()
    }

    override fun close() {
        // Acquired with a 30-minute timeout and only when not already held. Because the lock is
        // not reference counted, the timeout or a single release ends the hold.
        if (!screenWakeLock.isHeld) {
            screenWakeLock.acquire(30 * 60 * 1000L /*30 minutes*/)
        }
    }

    override fun refresh() {
        if (screenWakeLock.isHeld) {
            screenWakeLock.release();
        }
    }

    override fun showOrderId(orderId: Long) {
        getScreenNavigator().openScreen(AbandonOrderBatchFragment.newInstance(orderId))
    }

    override fun showOrderList(items: List<Any?>) {
        // Null entries are dropped before they reach the adapter.
        adapter.setItems(items.filterNotNull())
    }

    override fun showOrder(order: Order) {
        val intent = OrderDetailsActivity.createBatchIntent(requireContext(), order.id)
        requireContext().startActivity(intent)
    }

    override fun showPriceDetails(title: CharSequence, description: CharSequence, acceptButtonTitle: CharSequence, declineButtonTitle: CharSequence) {
        // Only the primary button has a handler, which asks the presenter to open the batch
        // details; the secondary button carries no action.
        showAlertDialog(
            title = title,
            message = description,
            primaryButton = AlertButton(
                title = acceptButtonTitle.toString(),
                style = AlertButton.ButtonStyles.PrimaryButtonStyle,
                onClick = { presenter.openOrderBatchDetails() }
            ),
            secondaryButton = AlertButton(
                title = declineButtonTitle.toString(),
                style = AlertButton.ButtonStyles.SecondaryButtonStyle
            )
        )
    }

    override fun showSummary(title: CharSequence, description: CharSequence, acceptButtonTitle: CharSequence, declineButtonTitle: CharSequence) {
        val context = requireContext()
        val builder = AlertMessageBuilder()
        builder.setTitle(title)
        builder.setMessage(description)
        // Accepting goes through onAcceptClicked to presenter.onAcceptConfirmed. The negative
        // button passes no listener.
        builder.setPositiveButton(acceptButtonTitle, ::onAcceptClicked)
        builder.setNegativeButton(declineButtonTitle, null)
        DAlertDialog(
            context,
            builder.create()
        ).show()
    }


    override fun showSubtitle(title: CharSequence, description: CharSequence) {
        showAlertDialog(
            message = description,
            title = title,
        )
    }

    override fun showError(message: String) {
        showAlertDialog(
            message = message,
            title = getString(ResourceStrings.errorTitle),
        )
    }

    override fun showEmptyState() {
        binding.loadingView.visibility = View.GONE
        binding.contentView.visibility = View.VISIBLE
    }

    override fun hideEmptyState() {
        // The dialog is stored so hideActionButton can dismiss it and clear the reference.
        progressDialog = DProgressDialog.create(requireContext(), null, getString(ResourceStrings.common_progressText))
        progressDialog?.show()
    }

    override fun showLoading() {
        binding.loadingView.visibility = View.VISIBLE
        binding.contentView.visibility = View.GONE
    }

    override fun showWarning(message: String) {
        showAlertDialog(
            message = message,
            title = getString(ResourceStrings.errorTitle),
            onDismiss = { hideProgress() },
        )
    }

    override fun showMessage(message: String) {
        SnackbarHelper.show(
            fragment = this,
            message = message,
            style = SnackbarPlus.Style.SUCCESS
        )
    }

    override fun showRetry() {
        // With the container gone, updateDetailsPadding resets the list's bottom padding to 0.
        binding.actionButtonContainer.visibility = View.GONE
        updateDetailsPadding()
    }

    override fun showTitle(title: CharSequence) {
        binding.titleView.text = title
    }

    companion object {
        private const val ARG_ORDER_BATCH_ID = "order_batch_id"
        private const val ARG_ORDER_BATCH_LIST_REFRESH_ID = "order_batch_list_refresh_id"

        /**
         * The id is stored boxed through putSerializable, and orderBatchId reads it back with
         * getLong.
         */
        fun newInstance(orderBatchId: Long, orderBatchListRefreshId: RefreshId?): OrderBatchDetailsFragment {
            val fragment = OrderBatchDetailsFragment()
            val args = Bundle()
            args.putSerializable(ARG_ORDER_BATCH_ID, orderBatchId)
            args.putSerializable(ARG_ORDER_BATCH_LIST_REFRESH_ID, orderBatchListRefreshId)
            fragment.arguments = args
            return fragment
        }
    }
}
