/*
 * Hosts the available-orders page by switching between a list child fragment and a map child
 * fragment, as directed by a Moxy presenter. The presenter calls showListMode or showMapMode. Each
 * one adds the wanted child on first use or shows it again, hides the other child and restyles the
 * state button to match. Button clicks, page visibility, map-mode changes and map-focus requests
 * go back to the presenter. Children are found again by the tags "list" and "map", so the find and
 * add helpers must use the same tags.
 */
package com.zenberel.delivery.ui.orders.available

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle
import app.resources.ColorRes
import app.resources.DrawableResources
import app.resources.ResourceIds2
import com.zenberel.delivery.databinding.AvailableOrdersFragmentBinding
import com.zenberel.delivery.ui.orders.OrderPageHost
import com.zenberel.delivery.ui.orders.available.list.AvailableOrdersListFragment
import com.zenberel.delivery.ui.orders.available.map.AvailableOrdersMapFragment
import com.zenberel.delivery.ui.orders.available.map.AvailableOrdersMapParent
import com.zenberel.delivery.ui.orders.available.map.MapMode
import com.zenberel.delivery.ui.orders.available.booking.SingleTapBookingFragment
import com.zenberel.delivery.ui.taking.home.OrderPage
import moxy.ktx.moxyPresenter
import com.github.terrakok.cicerone.androidx.FragmentScreen
import ru.mibetec.base.ui.base.BackPressHandler
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.ui.trivial.TrivialBottomPanelFlowFragment
import ru.mibetec.base.utils.getColorCompat
import ru.mibetec.base.utils.setVisible
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.base.utils.withArgument
import ru.mibetec.model.order_list.OrderListItemsMode

class AvailableOrdersFragment :
    BaseMoxyFragment<AvailableOrdersPresenter>(),
    AvailableOrdersView,
    AvailableOrdersMapParent,
    OrderPageHost {

    /**
     * The presentation module looks this callback up among the fragment's ancestors and passes it
     * to the presenter.
     */
    interface AvailableOrdersCoordinator {
        fun onMapFocusChanged(focused: Boolean)
    }

    companion object {
        /**
         * Stores the flag in the arguments under the key that isMapFocused reads, so the flag
         * outlives recreation of the fragment.
         */
        fun newInstance(mapFocused: Boolean): AvailableOrdersFragment {
            return AvailableOrdersFragment().withArgument("args.map.focused", mapFocused)
        }
    }

    private val binding by viewBinding(AvailableOrdersFragmentBinding::inflate)

    /**
     * moxyPresenter keeps the presenter across configuration changes, and presenterProvider
     * supplies the instance.
     */
    override val presenter: AvailableOrdersPresenter by moxyPresenter {
        presenterProvider.get()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stops the buttons container's layout transition from also animating its ancestors when a
        // button appears or disappears.
        binding.buttonsContainer.layoutTransition.setAnimateParentHierarchy(false)
        binding.stateButton.setOnClickListener(::onStateButtonClicked)
        binding.singleTapBookingButton.setOnClickListener(::onSingleTapButtonClicked)
    }

    /**
     * Forwards changes in whether this page is the user-visible page of its host to the presenter.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        presenter.onVisibilityChanged(isVisibleToUser)
    }

    private fun onSingleTapButtonClicked(view: View) {
        presenter.onSingleTapClicked()
    }

    private fun onStateButtonClicked(view: View) {
        presenter.onStateButtonClicked()
    }

    /**
     * Reads the flag set by newInstance; a fragment created without arguments counts as not
     * map-focused.
     */
    fun isMapFocused(): Boolean {
        return arguments?.getBoolean("args.map.focused") ?: false
    }

    fun requestMapFocus() {
        presenter.onMapFocusRequested()
    }

    /**
     * Null until an added list has been committed; the safe cast also gives null if a different
     * fragment type holds the tag.
     */
    private fun findListFragment(): AvailableOrdersListFragment? {
        return childFragmentManager.findFragmentByTag("list") as? AvailableOrdersListFragment
    }

    private fun findMapFragment(): AvailableOrdersMapFragment? {
        return childFragmentManager.findFragmentByTag("map") as? AvailableOrdersMapFragment
    }

    /**
     * Only adds to the caller's transaction and never commits it; the tag must match the one
     * findListFragment looks up.
     */
    private fun addListFragment(
        transaction: FragmentTransaction,
        mode: OrderListItemsMode
    ): AvailableOrdersListFragment {
        val fragment = AvailableOrdersListFragment.newInstance(mode)
        transaction.add(ResourceIds2.fragmentTabs, fragment, "list")
        return fragment
    }

    private fun addMapFragment(transaction: FragmentTransaction): AvailableOrdersMapFragment {
        val fragment = AvailableOrdersMapFragment()
        transaction.add(ResourceIds2.mapFrameLayout, fragment, "map")
        return fragment
    }

    override fun showListMode(orderListItemsMode: OrderListItemsMode) {
        val transaction = childFragmentManager.beginTransaction()
        // A hidden list is raised back to RESUMED and shown, and a missing list is added with the
        // given mode. A list that is already visible leaves the transaction untouched, and the
        // mode argument is then ignored.
        findListFragment()
            ?.apply {
                if (this.isHidden) {
                    transaction.setMaxLifecycle(this, Lifecycle.State.RESUMED)
                    transaction.show(this)
                }
            }
            ?: run {
                addListFragment(transaction, orderListItemsMode)
            }

        findMapFragment()?.apply {
            if (!this.isHidden) {
                // Capping the hidden map at STARTED pauses it without destroying it, so showing it
                // later only needs RESUMED again.
                transaction.setMaxLifecycle(this, Lifecycle.State.STARTED)
                transaction.hide(this)
            }
        }

        // When list mode is already on screen, nothing was queued, so a second showListMode call
        // commits nothing.
        if (!transaction.isEmpty) {
            transaction.commit()
        }

        // The state button's background tint, icon and icon tint are swapped as a set for each
        // mode.
        binding.stateButton.run {
            val context = requireContext()
            ViewCompat.setBackgroundTintList(
                this,
                ColorStateList.valueOf(context.getColorCompat(ColorRes.stateButtonListBackground))
            )
            setImageResource(DrawableResources.stateButtonListIcon)
            setImageTintList(ColorStateList.valueOf(context.getColorCompat(ColorRes.stateButtonListTint)))
        }
        // The spacer is hidden in list mode and shown again by showMapMode.
        binding.space.setVisible(false)
    }

    override fun showMapMode() {
        val transaction = childFragmentManager.beginTransaction()
        // Mirror of showListMode with the roles of map and list swapped; the map child takes no
        // mode when it is added.
        findMapFragment()
            ?.apply {
                if (this.isHidden) {
                    transaction.setMaxLifecycle(this, Lifecycle.State.RESUMED)
                    transaction.show(this)
                }
            }
            ?: run {
                addMapFragment(transaction)
            }

        findListFragment()?.apply {
            if (!this.isHidden) {
                transaction.setMaxLifecycle(this, Lifecycle.State.STARTED)
                transaction.hide(this)
            }
        }

        if (!transaction.isEmpty) {
            transaction.commit()
        }

        binding.stateButton.run {
            val context = requireContext()
            ViewCompat.setBackgroundTintList(
                this,
                ColorStateList.valueOf(context.getColorCompat(ColorRes.stateButtonMapBackground))
            )
            setImageResource(DrawableResources.stateButtonMapIcon)
            setImageTintList(ColorStateList.valueOf(context.getColorCompat(ColorRes.stateButtonMapTint)))
        }
        binding.space.setVisible(true)
    }

    override fun setStateButtonVisible(visible: Boolean) {
        binding.stateButton.setVisible(visible)
    }

    override fun setSingleTapBookingVisible(visible: Boolean) {
        binding.singleTapBookingButton.setVisible(visible)
    }

    override fun setSpaceVisible(visible: Boolean) {
        binding.space.setVisible(visible)
    }

    override fun setSingleTapText(text: CharSequence) {
        binding.singleTapBookingButton.text = text
    }

    /**
     * Fades and shrinks both buttons to zero over 200 ms. Only alpha and scale change, so the
     * buttons keep their layout space and visibility flag.
     */
    override fun hideActionButtons() {
        val animDuration = 200L
        binding.stateButton.animate()
            .setDuration(animDuration)
            .alpha(0f)
            .scaleX(0f)
            .scaleY(0f)
            .start()
        binding.singleTapBookingButton.animate()
            .setDuration(animDuration)
            .alpha(0f)
            .scaleX(0f)
            .scaleY(0f)
            .start()
    }

    /**
     * Undoes hideActionButtons; starting it while the hide is still running retargets the same
     * properties from their current values.
     */
    override fun showActionButtons() {
        val animDuration = 200L
        binding.stateButton.animate()
            .setDuration(animDuration)
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .start()
        binding.singleTapBookingButton.animate()
            .setDuration(animDuration)
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .start()
    }

    /**
     * Part of AvailableOrdersMapParent; the map's mode goes to the presenter, which decides what
     * the page shows.
     */
    override fun onMapModeChanged(newMode: MapMode) {
        presenter.onMapModeChanged(newMode)
    }

    override fun showSingleTapBookingDialog() {
        // The booking screen is built only when the panel asks for it through a Cicerone
        // FragmentScreen. The panel is shown in the child manager under a fixed tag.
        val dialogFragment = TrivialBottomPanelFlowFragment.newInstance(
            screenProvider = {
                FragmentScreen {
                    SingleTapBookingFragment()
                }
            }
        )
        dialogFragment.show(childFragmentManager, "SingleTapBookingFragment")
    }

    override fun onBackPressed(): Boolean {
        // Picks the first visible child in the order the child manager lists them; in map mode the
        // hidden list is skipped.
        val last = childFragmentManager.fragments.firstOrNull { it.isVisible }
        if (last != null) {
            val backPressHandler = last as? BackPressHandler
            // A visible child that is not a BackPressHandler makes this return false without
            // trying the base handler.
            return backPressHandler?.onBackPressed() ?: false
        }
        // Reached only when no child is visible.
        return super.onBackPressed()
    }

    override fun getOrderPage(): OrderPage = OrderPage.AVAILABLE_ORDERS
}
