/*
 * Android screen that implements TaxiHomeView for a Moxy presenter: it forwards button clicks,
 * online-switch changes and map camera moves to the presenter, and the presenter drives the UI
 * back through the overridden view methods. Map display calls go to a child MapWrapperFragment
 * that is looked up by id in the layout. Map mode buttons are built at runtime, and their order in
 * the container is what the click handler, the highlighting and the pop-up pointer rely on. The
 * fragment also holds the screen wake lock and the current tooltip across separate show and hide
 * calls.
 */
package com.zenberel.delivery.ui.taxi.home

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.PowerManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import com.zenberel.delivery.R
import com.zenberel.delivery.databinding.TaxiHomeFragmentBinding
import com.zenberel.delivery.location.LocationPermissionManager
import com.zenberel.delivery.ui.maps.MapWrapperFragment
import com.zenberel.delivery.ui.orders.available.map.getLayerNameRes
import legend.MapLegend
import ru.mibetec.base.model.location.GeoPoint
import ru.mibetec.base.ui.alerts.showAlertDialog
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.ui.snackbar.SnackbarPlus
import ru.mibetec.base.ui.snackbar.showSnackbar
import ru.mibetec.base.utils.PopUpViewTooltip
import ru.mibetec.base.utils.getColorCompat
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.base.utils.setVisible
import ru.mibetec.base.utils.setVisibleOrInvisible
import ru.mibetec.base.utils.showTooltip
import ru.mibetec.base.utils.dpToPxInt
import ru.mibetec.model.courier.local.models.MapLayer
import moxy.ktx.moxyPresenter

class TaxiHomeFragment : BaseMoxyFragment<TaxiHomePresenter>(), TaxiHomeView {

    companion object {
        fun newInstance() = TaxiHomeFragment()
    }

    private val binding by viewBinding(TaxiHomeFragmentBinding::inflate)

    override val presenter: TaxiHomePresenter by moxyPresenter { presenterProvider.get() }

    /**
     * Only the most recently shown tooltip is kept, so hideTooltip can dismiss it later.
     */
    private var tooltip: PopUpViewTooltip.TooltipView? = null

    /**
     * Kept as a field so setOnlineChecked can detach and reattach this same listener instance.
     */
    private val checkedChangeListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        presenter.onOnlineSwitchChanged(isChecked)
    }

    /**
     * Created lazily on first acquire or release, which needs an attached context because
     * requireContext throws otherwise. Reference counting is off, so one release frees the lock
     * however many times it was acquired.
     */
    private val screenWakeLock: PowerManager.WakeLock by lazy {
        val powerManager = requireContext().getSystemService(Context.POWER_SERVICE) as PowerManager
        powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "partnerHome:screen")
            .apply { setReferenceCounted(false) }
    }

    /**
     * Pop-up, pointer arrow and dimmer are always shown or hidden together.
     */
    private fun setPointerVisible(visible: Boolean) {
        binding.popUp.root.setVisible(visible)
        binding.pointer.setVisible(visible)
        binding.dimmer.setVisible(visible)
    }

    /**
     * Looked up again on every access instead of cached, and the cast throws if no
     * MapWrapperFragment is attached under map_fragment.
     */
    private val mapFragment: MapWrapperFragment
        get() = childFragmentManager.findFragmentById(R.id.map_fragment) as MapWrapperFragment

    override fun showMapItems(items: List<*>) {
        mapFragment.showMapItems(items)
    }

    override fun showItemsList(items: List<*>) {
        mapFragment.showItemsList(items)
    }

    override fun hideMapRoute() {
        mapFragment.hideRoute()
    }

    override fun setMapPosition(point: GeoPoint, zoom: Float, animate: Boolean) {
        mapFragment.moveCamera(point.lat, point.lon, zoom, animate)
    }

    override fun setAutoAssignTint(active: Boolean) {
        val color = if (active) R.color.auto_assign_active else R.color.auto_assign_inactive
        binding.autoAssignBtn.imageTintList = ColorStateList.valueOf(getColorCompat(color))
    }

    override fun setAutoAssignVisible(isVisible: Boolean) {
        binding.autoAssignBtn.setVisibleOrInvisible(isVisible)
    }

    override fun setHeatMapVisible(isVisible: Boolean) {
        binding.heatMapContainer.setVisible(isVisible)
    }

    override fun showError(message: String) {
        showSnackbar(message, SnackbarPlus.Style.ERROR)
    }

    override fun showAlert(text: String) {
        showAlertDialog(message = text)
    }

    /**
     * The timeout is 30 * 60 * 1000 = 1,800,000 ms, which is 30 minutes. The isHeld check means a
     * repeated call does not restart that window.
     */
    override fun acquireWakeLock() {
        if (!screenWakeLock.isHeld) {
            screenWakeLock.acquire(30 * 60 * 1000L)
        }
    }

    /**
     * Checks isHeld first, since the lock may already have been freed by its timeout.
     */
    override fun releaseWakeLock() {
        if (screenWakeLock.isHeld) {
            screenWakeLock.release()
        }
    }

    /**
     * Rebuilds every mode button from scratch. The bar shows for two or more modes, or for one
     * mode when the heat map is enabled. For example, one mode without the heat map hides the bar
     * but keeps refresh visible, and an empty list hides both.
     */
    override fun setMapModes(modes: List<MapLayer>, selectedIdx: Int, isHeatMapEnabled: Boolean) {
        // Each mode button is a 40 dp square.
        val btnSize = dpToPxInt(40)
        binding.mapContentModes.setVisible(modes.size > 1 || (modes.size == 1 && isHeatMapEnabled))
        binding.refreshButton.setVisible(modes.isNotEmpty())
        binding.mapContentModes.apply {
            removeAllViews()
            modes.forEach {
                ImageView(this@TaxiHomeFragment.context).apply {
                    // the icon resource doubles as the view id, so the pop-up can find the mode button
                    val id = it.getLayerNameRes()
                    setId(id)
                    setImageResource(id)
                    // Reports the button's current position in the container, not its layer, so
                    // the presenter's indices must follow the order of modes.
                    setOnClickListener { view ->
                        presenter.onMapContentModeSelected(binding.mapContentModes.indexOfChild(view))
                    }
                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                    addView(this, btnSize, btnSize)
                }
            }
            // Applies the initial selection tint to the buttons that were just added.
            highlightMapMode(selectedIdx)
        }
    }

    override fun highlightMapMode(selectedIdx: Int) {
        // The index counts every child, including non-ImageViews, which matches the indexOfChild
        // value sent on click.
        binding.mapContentModes.children.forEachIndexed { index, view ->
            if (view is ImageView) {
                val color = if (index == selectedIdx) R.color.map_mode_selected else R.color.map_mode_unselected
                view.imageTintList = ColorStateList.valueOf(getColorCompat(color))
            }
        }
    }

    /**
     * All controls only forward their events to the presenter, and this fragment makes no
     * decisions itself.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(binding) {
            retryButton.setOnClickListener { presenter.onRetryClicked() }
            acceptButton.setOnClickListener { presenter.onAcceptClicked() }
            onlineSwitch.setOnCheckedChangeListener(checkedChangeListener)
            locateButton.setOnClickListener { presenter.onLocateClicked() }
            autoAssignBtn.setOnClickListener { presenter.onAutoAssignClicked() }
            activeOrderBtn.setOnClickListener { presenter.onActiveOrderClicked() }
            refreshButton.setOnClickListener { presenter.onRefreshClicked() }
            helpButton.setOnClickListener { presenter.onHelpClicked() }
        }
        // Sends the map's visible bounds to the presenter after every camera move.
        mapFragment.setOnCameraMoveListener { presenter.onMapCameraMoved(mapFragment.getVisibleBounds()) }
    }

    override fun requestLocationPermissions() {
        // The permission result callback is empty, so the outcome is not handled here.
        LocationPermissionManager.checkAndRequestLocation(requireActivity()) { }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): LinearLayout =
        binding.root

    /**
     * Fills in the pop-up content first, then aims the pointer, then shows all three views.
     */
    override fun showPopUp(iconResId: Int, titleText: CharSequence, bodyText: CharSequence, buttonText: CharSequence, onPopUpDismissed: () -> Unit) {
        with(binding.popUp) {
            with(popUpImage) {
                setImageResource(iconResId)
            }

            with(popUpTitle) {
                text = titleText
            }

            with(popUpBody) {
                text = bodyText
            }

            with(popUpButton) {
                text = buttonText
                setOnClickListener { onPopUpDismissed() }
            }
        }

        with(binding.pointer) {
            val layoutParams = layoutParams as ConstraintLayout.LayoutParams
            // With exactly two mode buttons, the pointer aims at the button whose id equals
            // iconResId: the first gives a bias of 0.25 and the second 0.75. For any other button
            // count it is centred at 0.5. If no button has that id, indexOfChild returns -1 and
            // error throws IllegalStateException.
            layoutParams.horizontalBias = if (binding.mapContentModes.childCount == 2) {
                val idx = binding.mapContentModes.indexOfChild(binding.mapContentModes.findViewById(iconResId))
                when (idx) {
                    0 -> 0.25f
                    1 -> 0.75f
                    else -> error("undefined")
                }
            } else 0.5f
            // The params are assigned back so the bias change takes effect in layout.
            this.layoutParams = layoutParams
        }

        setPointerVisible(true)
    }

    override fun hidePointer() {
        setPointerVisible(false)
    }

    override fun hideLegend() {
        binding.legend.visibility = View.GONE
    }

    override fun showLegend(legend: MapLegend) {
        binding.legend.visibility = View.VISIBLE
        binding.legend.legend = legend
    }

    /**
     * The listener is removed during the programmatic change, so setting the state from the
     * presenter does not echo back as onOnlineSwitchChanged.
     */
    override fun setOnlineChecked(checked: Boolean) {
        with(binding.onlineSwitch) {
            setOnCheckedChangeListener(null)
            isChecked = checked
            setOnCheckedChangeListener(checkedChangeListener)
        }
    }

    /**
     * Swaps the refresh icon for the progress view and disables the mode buttons while refreshing.
     */
    override fun setRefreshing(refreshing: Boolean) {
        binding.refreshProgress.setVisibleOrInvisible(refreshing)
        binding.refreshIcon.setVisibleOrInvisible(!refreshing)
        binding.mapContentModes.children.forEach {
            it.isEnabled = !refreshing
        }
    }

    override fun setCourierGreetingVisible(isVisible: Boolean) {
        binding.courierGreetingContainer.setVisible(isVisible)
    }

    override fun setActiveOrderVisible(isVisible: Boolean) {
        binding.activeOrderBtn.setVisible(isVisible)
    }

    override fun setMessagesUnreadVisible(isVisible: Boolean) {
        binding.messagesUnreadBadge.setVisible(isVisible)
    }

    override fun setName(name: CharSequence) {
        binding.name.text = name
    }

    override fun setOnlineEnabled(enable: Boolean) {
        binding.onlineSwitch.isEnabled = enable
    }

    override fun showTooltip(message: String) {
        // Anchored to the auto-assign button, and replaces the stored reference without dismissing
        // any earlier tooltip.
        tooltip = showTooltip(message, binding.autoAssignBtn)
    }

    override fun hideTooltip() {
        // The reference is not cleared, so later calls dismiss the same tooltip again.
        tooltip?.dismiss()
    }
}
