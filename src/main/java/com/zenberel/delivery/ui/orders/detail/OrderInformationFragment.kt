/*
 * Shows an order's details in a RecyclerView backed by a lazily built OrderInformationAdapter, and
 * handles taps on the customer's phone numbers. Order data reaches the adapter through bindOrders,
 * which runs on every start and whenever the host reports a loaded order. While the fragment is
 * started, check-in and device-info streams also trigger adapter refreshes. Phone taps go through
 * phoneNumberClickListener: masked orders fetch a substitute number first, several numbers open a
 * picker, and the chosen number opens a dialog of contact actions. Rx subscriptions are handed to
 * addDisposable rather than kept in fields.
 */
package com.zenberel.delivery.ui.orders.detail

import navigation.NavigatorProvider
import navigators.FullRouteNavigator
import android.content.ActivityNotFoundException
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import errors.ApiErrorMapper
import calltracking.PhoneCallsTrackingProvider
import com.zenberel.delivery.model.contract.ContractProvider
import com.zenberel.delivery.model.profile_settings.ProfileSettingsProvider
import com.zenberel.delivery.ui.orders.OrderDetailsTab
import com.zenberel.delivery.ui.orders.OrderDetailsTabFragment
import com.zenberel.delivery.ui.orders.imgallery.InvisibleMileGalleryActivity
import com.zenberel.utils.saveNumber
import com.zenberel.delivery.databinding.OrderInformationFragmentBinding
import javax.inject.Inject
import maskingerrors.MaskingErrorStrings
import orderdetail.OrderDetailItemsMapper
import phoneformat.PhoneFormatProvider
import app.resources.ColorRes
import app.resources.DrawableResources
import app.resources.ResourceIds
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils
import ru.mibetec.base.formatter.datetime.DateTimeFormatter
import ru.mibetec.base.model.phone.PhoneNumber
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.alerts.AlertBuilder
import ru.mibetec.base.ui.alerts.AlertButton
import ru.mibetec.base.ui.alerts.AlertConfig
import ru.mibetec.base.ui.alerts.DAlertDialog
import ru.mibetec.base.ui.alerts.SingleChoiceAlertDialog
import ru.mibetec.base.ui.alerts.showAlertDialog
import ru.mibetec.base.ui.bottom_panel.SingleChoiceLayout
import ru.mibetec.base.ui.snackbar.SnackbarPlus
import ru.mibetec.base.ui.snackbar.showSnackbar
import ru.mibetec.base.utils.StringValue
import ru.mibetec.base.utils.applySchedulers
import ru.mibetec.base.utils.dpToPxInt
import ru.mibetec.base.utils.launchWhatsApp
import ru.mibetec.base.utils.ContextColorResolver
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.model.analytics.Analytics
import ru.mibetec.model.analytics.events.OrderEvents
import ru.mibetec.model.analytics.screens.OrderScreen
import ru.mibetec.model.analytics.screens.Screen
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.checkin.CheckInProvider
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.deviceconfiguration.info.DeviceInfoProvider
import ru.mibetec.model.order.local.Order
import ru.mibetec.model.telspielnumbermasking.NumberMaskingProvider
import schedulers.RxSchedulers
import viewutils.setDimmed

/**
 * One tab of the order details screen; order, activityOrder and orderDetailsActivity come from
 * OrderDetailsTabFragment.
 */
class OrderInformationFragment : OrderDetailsTabFragment() {

    @Inject
    lateinit var appConfigProvider: AppConfigProvider

    @Inject
    lateinit var dateTimeFormatter: DateTimeFormatter

    @Inject
    lateinit var contractProvider: ContractProvider

    @Inject
    lateinit var navigatorProvider: NavigatorProvider

    @Inject
    lateinit var phoneFormatProviderContract: PhoneFormatProvider

    @Inject
    lateinit var phoneCallsTrackingProvider: PhoneCallsTrackingProvider

    @Inject
    lateinit var currencyFormatUtils: CurrencyFormatUtils

    @Inject
    lateinit var checkInProvider: CheckInProvider

    @Inject
    lateinit var mapper: OrderDetailItemsMapper

    @Inject
    lateinit var strings: StringResources

    @Inject
    lateinit var courierProvider: CourierProvider

    @Inject
    lateinit var profileSettingsProvider: ProfileSettingsProvider

    @Inject
    lateinit var deviceInfoProvider: DeviceInfoProvider

    @Inject
    lateinit var telSpielNumberMaskingContract: NumberMaskingProvider

    /**
     * Passed to the adapter as its phone callback, so every number tap in the list lands in
     * onClick here.
     */
    private val phoneNumberClickListener = object : OrderActionListener {

        override fun onClick(
            oid: String,
            pid: String?,
            numbers: List<PhoneNumber>,
            needsMasking: Boolean
        ) {
            // Masking wins over the number count: when both flags are true the numbers list is
            // ignored and a substitute number is requested from the server.
            if (order.isPhoneMaskingEnabled && needsMasking) {
                maskPhoneNumber(pid, oid)
            } else if (numbers.size == 1) {
                // With exactly one number the picker is skipped. Example: a list of [A] goes
                // straight to the actions dialog for A.
                showPhoneNumberActionsDialog(pid, oid, numbers.single())
            } else {
                // Items keep the order of numbers, so the selected index maps back to the same
                // entry; a number the formatter returns null for is shown raw.
                SingleChoiceAlertDialog(
                    context = requireContext(),
                    titleText = getString(ResourceIds.phone_select_dialog_header),
                    items = numbers.map {
                        SingleChoiceLayout.Item(
                            title = StringValue.Raw(phoneFormatProviderContract.getPhoneFormatUtils().formatPhone(it.raw) ?: it.raw)
                        )
                    },
                    selectedIndex = null,
                    onItemSelected = {
                        val number = numbers[it]
                        showPhoneNumberActionsDialog(pid, oid, number)
                    }
                ).show()
            }
        }

        // Always stores the number through saveNumber, but reports the call to the tracking
        // provider only when pid is non-null.
        private fun trackAndCall(pid: String?, number: PhoneNumber) {
            saveNumberToActivity(number)
            pid?.let { phoneCallsTrackingProvider.trackCall(number.raw, it) }
        }

        // The progress view is shown on subscribe and hidden again on both success and error, so
        // it never stays visible after the request ends.
        private fun maskPhoneNumber(pid: String?, oid: String) {
            telSpielNumberMaskingContract.createMaskedNumber(oid, pid ?: "").applySchedulers()
                .doOnSubscribe {
                    binding.progress.visibility = View.VISIBLE
                }
                .subscribe(
                    { telspielResult ->
                        binding.progress.visibility = View.GONE
                        showPhoneNumberActionsDialog(
                            pid, oid, PhoneNumber.TelSpiel(telspielResult.number!!)
                        )
                    },
                    { error ->
                        val text = if (ApiErrorMapper.map(error).isNetworkError()) {
                            strings.getString(MaskingErrorStrings.offline)
                        } else {
                            strings.getString(MaskingErrorStrings.generic)
                        }
                        showSnackbar(text, SnackbarPlus.Style.ERROR)
                        binding.progress.visibility = View.GONE
                    }
                )
                .let { addDisposable(it) }
        }

        // Asks for confirmation before leaving the app; the opened chat is prefilled with the
        // courier's first name and the order name.
        private fun openWhatsApp(number: PhoneNumber) {
            showAlertDialog(
                config = AlertConfig.Info,
                title = strings.getString(ResourceIds.whatsapp_dialog_title),
                message = strings.getString(ResourceIds.whatsapp_dialog_message),
                primaryButton = AlertButton(
                    title = strings.getString(ResourceIds.whatsapp_dialog_open),
                    style = AlertButton.ButtonStyles.PrimaryButtonStyle,
                    onClick = {
                        requireContext().launchWhatsApp(
                            number.raw,
                            strings.format(
                                ResourceIds.whatsapp_message,
                                "courier_name" to courierProvider.currentCourier()!!.firstName!!,
                                "order_number" to order.orderName,
                            )
                        )
                    }
                ),
                secondaryButton = AlertButton(
                    title = strings.getString(ResourceIds.whatsapp_dialog_cancel),
                    style = AlertButton.ButtonStyles.SecondaryButtonStyle,
                    onClick = {}
                )
            )
        }

        // The alert is built before the action rows so that each row's click lambda can capture it
        // and dismiss it after doing its work.
        private fun showPhoneNumberActionsDialog(pid: String?, oid: String, number: PhoneNumber) {
            val builder = AlertBuilder()
                .setTitle(ResourceIds.phone_actions_title)

            // Empty vertical container that is passed to DAlertDialog; the action rows are added
            // to it later, just before the alert is shown.
            val actionsListView = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
            }

            val alert = DAlertDialog(requireContext(), builder.create(), actionsListView)

            val copy = createActionItem(DrawableResources.ic_copy, ResourceIds.copy_number) {
                Analytics.track(OrderEvents.ContactAction(oid, pid, OrderEvents.ContactAction.Action.COPY))
                // The copied text gets a "+" prefix on the raw digits, the same form sendSms uses.
                val clipboard = context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setText("+${number.raw}")
                alert.dismiss()
            }

            val call = createActionItem(DrawableResources.ic_call, ResourceIds.call) {
                // Each action first logs an analytics event with the order and person ids, then
                // performs its work, then closes the dialog.
                Analytics.track(OrderEvents.ContactAction(oid, pid, OrderEvents.ContactAction.Action.CALL))
                trackAndCall(pid, number)
                alert.dismiss()
            }

            // When WhatsApp is disabled in the app config this is null, and listOfNotNull removes
            // it from the row list for direct numbers.
            val whatsapp = if (appConfigProvider.config().isWhatsAppEnabled) {
                createActionItem(DrawableResources.ic_whatsapp, ResourceIds.whatsapp) {
                    Analytics.track(OrderEvents.ContactAction(oid, pid, OrderEvents.ContactAction.Action.WHATSAPP))
                    openWhatsApp(number)
                    alert.dismiss()
                }
            } else {
                null
            }

            val sms = createActionItem(DrawableResources.ic_sms, ResourceIds.sms) {
                Analytics.track(OrderEvents.ContactAction(oid, pid, OrderEvents.ContactAction.Action.SMS))
                sendSms(number)
                alert.dismiss()
            }

            // Masked numbers only allow copying and calling; WhatsApp is skipped when disabled
            val views = when (number) {
                is PhoneNumber.Direct ->
                    listOfNotNull(copy, call, whatsapp, sms)
                is PhoneNumber.Masked,
                is PhoneNumber.TelSpiel ->
                    listOf(copy, call)
            }

            // Rows appear in list order: copy, call, WhatsApp (when enabled), then SMS for direct
            // numbers; only copy and call for masked numbers.
            views.forEach {
                actionsListView.addView(it)
            }

            alert.show()
        }

        private fun saveNumberToActivity(number: PhoneNumber) = requireActivity().saveNumber(number)

        // Opens an "sms:" URI with ACTION_VIEW; if no installed app handles it, the
        // ActivityNotFoundException is turned into an error snackbar.
        private fun sendSms(number: PhoneNumber) {
            try {
                val uri = "+${number.raw}"

                val intent = Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.fromParts("sms", uri, null)
                }
                startActivity(intent)
            } catch (anfe: ActivityNotFoundException) {
                SnackbarPlus
                    .make(requireActivity(), SnackbarPlus.Style.ERROR, getString(ResourceIds.sms_app_not_found))
                    .show()
            }
        }

        // Builds one tappable row with the icon at the start, a minimum height of 48 dp, and
        // SPACING_DP used both as icon padding and as horizontal padding.
        private fun createActionItem(drawable: Int, text: Int, listener: () -> Unit) =
            TextView(context).apply {
                setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0)
                compoundDrawablePadding = dpToPxInt(SPACING_DP)
                setText(text)
                minHeight = dpToPxInt(48)
                setPadding(dpToPxInt(SPACING_DP), 0, dpToPxInt(SPACING_DP), 0)
                gravity = Gravity.CENTER_VERTICAL
                // Qualified with the fragment so that requireContext is taken from the fragment
                // rather than from inside the TextView's apply block.
                setTextColor(ContextColorResolver.getColor(this@OrderInformationFragment.requireContext(), ColorRes.action_text_color))
                setBackgroundResource(DrawableResources.bg_action_item)
                setOnClickListener { listener() }
            }
    }

    /**
     * Built on first access, so the config flag and navigator list are read once and stay fixed
     * for this fragment instance. The route details button is shown only if at least one navigator
     * is a FullRouteNavigator.
     */
    private val orderInformationAdapter by lazy {
        val isExtendedInfoEnabled = appConfigProvider.config().isExtendedOrderInfoEnabled
        val showRouteDetailsButton = navigatorProvider.getNavigators().filterIsInstance<FullRouteNavigator>().isNotEmpty()
        OrderInformationAdapter(
            order,
            activityOrder,
            isExtendedInfoEnabled,
            showRouteDetailsButton,
            deviceInfoProvider,
            mapper,
            {
                // Opens the gallery with the address and the invisibleMileHints of the item that
                // was tapped.
                InvisibleMileGalleryActivity.start(requireContext(), it.address, it.invisibleMileHints)
            },
            currencyFormatUtils,
            profileSettingsProvider,
            orderDetailsActivity::trackCardCheckIn,
            orderDetailsActivity::requestConditions,
            phoneNumberClickListener
        )
    }

    /**
     * The root of this binding is what onCreateView returns, and onViewCreated and isAvailable
     * read its views.
     */
    private val binding by viewBinding(OrderInformationFragmentBinding::inflate)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onStart() {
        super.onStart()

        // Re-binds the current orders on every start, so data that changed while the fragment was
        // stopped is shown again.
        bindOrders(order, activityOrder)

        // Both subscriptions are disposed on stop.
        addDisposable(checkInProvider.observePendingCheckIns(order.id)
            .observeOn(RxSchedulers.main())
            .subscribe {
                // Listens only for pending check-ins of this order id, and refreshes on the main
                // thread because it touches the adapter.
                orderInformationAdapter.refresh()
            })
        // A device info change can alter what the list shows, so it triggers the same refresh.
        addDisposable(deviceInfoProvider.observeChanges()
            .applySchedulers()
            .subscribe {
                orderInformationAdapter.refresh()
            })

        // Paired with orderInformationAdapter.onStop in onStop, so the adapter's own start and
        // stop handling follows this fragment's lifecycle.
        orderInformationAdapter.onStart()
    }

    override fun onStop() {
        super.onStop()

        orderInformationAdapter.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter is attached here; being lazy, it may already exist if something touched it
        // earlier.
        with(binding.recyclerView) {
            layoutManager = LinearLayoutManager(this@OrderInformationFragment.context)
            adapter = orderInformationAdapter
        }
    }

    override fun onOrderLoaded(order: Order, previousOrder: Order?) =
        bindOrders(order, previousOrder)

    private fun bindOrders(order: Order, previousOrder: Order?) {
        // True only when a previous order exists, the order is not completed and there is no
        // active contract. Example: previous present, type not COMPLETED, no contract gives true;
        // if any one of these fails the result is false.
        val isTrackOrder = previousOrder != null && order.type != Order.Type.COMPLETED && !contractProvider.hasActiveContract()
        orderInformationAdapter.setInteractive(isTrackOrder)
        if (!isTrackOrder) {
            // This only clears dimming for non-track orders; it never sets dimming on.
            view.setDimmed(false)
        }
        // The new orders are stored first so that the refresh that follows renders them.
        orderInformationAdapter.setOrders(order, previousOrder)
        orderInformationAdapter.refresh()
    }

    /**
     * Forwards the tab becoming visible to the adapter.
     */
    override fun onTabShown() {
        orderInformationAdapter.onTabShown()
    }

    /**
     * Returns true only when the list can still scroll upward, that is, when it is not at its top.
     */
    override fun isAvailable(): Boolean = binding.recyclerView.canScrollVertically(-1)

    override fun getKey(): OrderDetailsTab.Key = OrderDetailsTab.Key.INFORMATION

    override fun getScreen(): Screen = OrderScreen(order.id)

    companion object {
        fun create() = OrderInformationFragment()

        // 8 dp, used in createActionItem for the icon gap and for the left and right padding.
        private const val SPACING_DP = 8
    }
}
