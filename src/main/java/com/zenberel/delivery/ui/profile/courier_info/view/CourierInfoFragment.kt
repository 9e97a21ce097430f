/*
 * Renders the profile root screen from the store. onStart subscribes to ViewStates built by the
 * injected mapper, and each one redraws every view, while clicks become Actions dispatched to the
 * store. Loading starts either once on first creation or on each resume, depending on the refresh
 * argument, never both. Quick links and statistics rows are rebuilt from scratch on every render.
 * The important-notice dialog is kept in a field, so it is created once and dismissed when the
 * notice goes away or the fragment is destroyed.
 */
package com.zenberel.delivery.ui.profile.courier_info.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zenberel.delivery.R
import com.zenberel.delivery.databinding.CourierInfoFragmentBinding
import com.zenberel.delivery.ui.profile.courier_info.store.CourierInfoModelState
import com.zenberel.delivery.ui.profile.courier_info.store.CourierInfoStateMapper
import com.zenberel.delivery.ui.profile.courier_info.store.CourierInfoStore
import com.zenberel.delivery.ui.profile.courier_info.store.CourierInfoStore.Action
import com.zenberel.delivery.ui.profile.courier_info.store.ViewState
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import ru.mibetec.base.ui.base.BaseTeaFragment
import ru.mibetec.base.utils.setVisible
import ru.mibetec.base.utils.viewBinding

/**
 * The profile's root screen: shows the [ViewState] that [mapper] makes of the store's state and
 * hands each click to the store as an [Action]. The courier is loaded anew each time it opens, and
 * each time it shows again when it was opened to refresh the courier ([ARG_REFRESH_COURIER]).
 */
class CourierInfoFragment : BaseTeaFragment<CourierInfoStore>() {

    companion object {
        const val ARG_REFRESH_COURIER = "args.refresh_courier"
    }

    @Inject
    lateinit var mapper: CourierInfoStateMapper

    private val binding by viewBinding(CourierInfoFragmentBinding::inflate)

    /**
     * Non-null while the notice dialog is on screen; renderNotice checks it so that each render
     * does not open another dialog.
     */
    private var noticeDialog: AlertDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.rating.setOnClickListener { store.dispatch(Action.OpenRating) }
        binding.retry.setOnClickListener { store.dispatch(Action.Refresh) }
        binding.balance.setOnClickListener { store.dispatch(Action.OpenBalance) }
        binding.bonuses.setOnClickListener { store.dispatch(Action.OpenBonuses) }
        binding.fullProfile.setOnClickListener { store.dispatch(Action.OpenProfile) }
        binding.uploadPhoto.setOnClickListener { store.dispatch(Action.OpenPhoto) }
        binding.settings.setOnClickListener { store.dispatch(Action.OpenSettings) }
        binding.help.setOnClickListener { store.dispatch(Action.OpenSupport) }
        binding.messages.setOnClickListener { store.dispatch(Action.OpenMessages) }
        binding.holidays.setOnClickListener { store.dispatch(Action.OpenHolidays) }
        binding.courierStatus.setOnClickListener { store.dispatch(Action.OpenCourierStatus) }
        binding.documents.setOnClickListener { store.dispatch(Action.OpenDocuments) }
        // Skipped after a restore, and skipped when refreshCourier is set because onResume, which
        // follows, dispatches Refresh itself. For example, a fresh screen with the argument false
        // loads once here and never on resume.
        if (savedInstanceState == null && !refreshCourier) store.dispatch(Action.Refresh)
    }

    /**
     * Read from the arguments each time; missing arguments or a missing key count as false.
     */
    private val refreshCourier get() = arguments?.getBoolean(ARG_REFRESH_COURIER) == true

    override fun onResume() {
        super.onResume()
        if (refreshCourier) store.dispatch(Action.Refresh)
    }

    override fun onStart() {
        super.onStart()
        // Subscribed in onStart, so the screen draws the store's current state whenever it becomes
        // visible. Results move to the main thread before render touches views.
        addDisposable(store.observeViewStates(mapper).observeOn(AndroidSchedulers.mainThread()).subscribe(::render))
    }

    override fun onDestroy() {
        noticeDialog?.dismiss()
        // The dialog goes first, then the store's coroutines and executor are released. Doing this
        // in onDestroy rather than with the view keeps the store alive across view recreation.
        store.dispose()
        super.onDestroy()
    }

    private fun render(state: ViewState) {
        binding.title.text = state.screenTitle
        binding.name.text = state.photoAndRating.name
        binding.rating.text = state.photoAndRating.rating.value
        binding.ratingCount.text = state.photoAndRating.rating.count
        binding.ratingCount.setVisible(state.photoAndRating.rating.count != null)
        binding.reminder.text = state.reminder
        binding.reminder.setVisible(state.reminder != null)
        binding.debt.text = state.debt
        binding.debt.setVisible(state.debt != null)
        binding.progress.setVisible(state.loading)
        binding.uploadPhoto.setVisible(state.needToUploadPhoto)
        binding.fullProfile.text = state.fullProfileTitle
        binding.fullProfile.setVisible(state.fullProfileTitle != null)
        // For example, title "X" and count 3 give "X 3"; the row hides at zero.
        binding.bonuses.text = "${state.counters.bonusTitle} ${state.counters.bonusCount}"
        binding.bonuses.setVisible(state.counters.bonusCount > 0)
        binding.messages.text = getString(R.string.profileMessages, state.counters.messagesCount, state.counters.notificationCount)
        binding.awaitingOrders.text = getString(R.string.profileAwaitingOrders, state.counters.awaitingOrdersCount)
        binding.awaitingOrders.setVisible(state.counters.awaitingOrdersCount > 0)
        binding.holidays.setText(if (state.holiday) R.string.profileHolidaysOn else R.string.profileHolidays)
        renderLinks(state.links)
        renderStatus(state.courierStatus)
        renderNotice(state.notice)
    }

    private fun renderLinks(links: List<ViewState.QuickLink>) {
        // Old rows are cleared first, since every render rebuilds the links from the list.
        binding.links.removeAllViews()
        links.forEach { link ->
            val item = TextView(requireContext())
            item.text = link.title
            item.setCompoundDrawablesRelativeWithIntrinsicBounds(link.icon, 0, 0, 0)
            // Each row turns its link type into an Action through action() below.
            item.setOnClickListener { store.dispatch(link.type.action()) }
            binding.links.addView(item)
        }
    }

    /**
     * The when is an expression over the enum, so it must be exhaustive, and a new QuickLink value
     * will not compile until it has an Action.
     */
    private fun CourierInfoModelState.QuickLink.action(): Action = when (this) {
        CourierInfoModelState.QuickLink.QUARANTINE_ID -> Action.OpenQuarantine
        CourierInfoModelState.QuickLink.PROMO -> Action.OpenPromo
        CourierInfoModelState.QuickLink.SELFIE -> Action.OpenSelfie
        CourierInfoModelState.QuickLink.WALLET -> Action.OpenWallet
        CourierInfoModelState.QuickLink.STATISTICS -> Action.OpenStatistics
    }

    private fun renderStatus(status: ViewState.CourierStatus) {
        // Any status but Error hides the error text and retry. Any status but Loaded hides balance
        // and points and leaves statistics empty.
        val error = status as? ViewState.CourierStatus.Error
        binding.statusError.text = error?.errorMessage
        binding.statusError.setVisible(error != null)
        binding.retry.setVisible(error != null)
        val loaded = status as? ViewState.CourierStatus.Loaded
        val balance = loaded?.balanceInfo
        // Balance and points show only together, when Loaded carries balanceInfo.
        binding.balance.text = balance?.let { "${it.yourBalanceTitle} ${it.yourBalance}" }
        binding.balance.setVisible(balance != null)
        binding.points.text = balance?.let { "${it.yourPointsTitle} ${it.yourPoints}" }
        binding.points.setVisible(balance != null)
        binding.statistics.removeAllViews()
        loaded?.statistics?.items?.forEach { item ->
            binding.statistics.addView(TextView(requireContext()).apply { text = "${item.name} ${item.value}" })
        }
    }

    private fun renderNotice(notice: ViewState.Notice?) {
        // Only an Important notice keeps a dialog; any other type, or null, dismisses one that is
        // open.
        val type = notice?.type as? CourierInfoModelState.Notice.Important
        if (type == null) {
            noticeDialog?.dismiss()
            noticeDialog = null
        } else if (noticeDialog == null) {
            // An open dialog is left alone, so changed notice text is not shown until it is gone.
            // It cannot be cancelled, so only its buttons close it, and both dispatch OpenNotice.
            noticeDialog = AlertDialog.Builder(requireContext())
                .setMessage(type.text)
                .setPositiveButton(notice.buttonOk) { _, _ -> store.dispatch(Action.OpenNotice) }
                .setNegativeButton(notice.buttonClose) { _, _ -> store.dispatch(Action.OpenNotice) }
                .setCancelable(false)
                .show()
        }
    }
}
