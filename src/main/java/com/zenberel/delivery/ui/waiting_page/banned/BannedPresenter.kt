/*
 * Shows a banned courier a list of items explaining the ban and how to resolve it, and re-renders
 * that list whenever the courier changes. renderCourier builds the items from the courier's ban
 * data and server config, and pushes them to the view together with the continue-button state.
 * Item actions and the public handlers either navigate through the router, using screens built by
 * the navigator, or end the waiting page or the session. The courier is never cached: each access
 * reads it from the provider again.
 */
package com.zenberel.delivery.ui.waiting_page.banned

import com.zenberel.delivery.model.waiting_page.WaitingPageService
import items.ActionItem
import items.InfoItem
import items.MessageItem
import java.math.BigDecimal
import com.github.terrakok.cicerone.Router
import org.joda.time.DateTime
import app.resources.DrawableResources
import app.resources.ResourceIds
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils
import ru.mibetec.base.formatter.datetime.DateTimeFormat
import ru.mibetec.base.formatter.datetime.DateTimeFormatter
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BaseMoxyPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import ru.mibetec.model.analytics.Analytics
import ru.mibetec.model.analytics.events.DebtInstructionsOpenedEvent
import ru.mibetec.model.analytics.events.LogoutEvents
import ru.mibetec.model.analytics.events.TopUpEvents
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.courier.local.models.Ban
import ru.mibetec.model.courier.local.models.CourierWithRelations
import ru.mibetec.model.courier.local.models.LogoutReason

class BannedPresenter(
    private val appConfigProvider: AppConfigProvider,
    private val currencyFormatUtils: CurrencyFormatUtils,
    private val dateTimeFormatter: DateTimeFormatter,
    private val stringResources: StringResources,
    private val waitingPageProvider: WaitingPageService,
    private val screenFactory: BannedNavigator,
    private val router: Router,
    private val courierProvider: CourierProvider,
) : BaseMoxyPresenter<BannedView>() {

    /**
     * A getter, not a stored value, so two reads within one method may see different couriers if
     * the provider updates in between.
     */
    private val courier get() = courierProvider.getCourier()

    override fun onAttachView(view: BannedView) {
        // Renders the current state at once, so the view is filled before the first emission
        // arrives.
        renderCourier(courier)
        val disposable = courierProvider.observeCourier().observeOn(AndroidSchedulers.mainThread())
            .subscribe { optional ->
                val updatedCourier = optional.value ?: return@subscribe
                renderCourier(updatedCourier)
            }
        // Ties the subscription to the attached view, so updates stop rendering once the view is
        // detached.
        disposeOnDetach(disposable)
    }

    fun onDetachView(view: BannedView) {}

    /**
     * Returns false, and leaves the page, only when the courier has a permanent ban; a null
     * courier counts as not permanently banned, so the page is exited and true is returned.
     */
    fun handleBackPressed() = when {
        courier?.hasPermanentBan == true -> false
        else -> {
            exitWaitingPage()
            true
        }
    }

    fun exitWaitingPage() {
        // Stops the waiting page service before the main screen replaces the navigation stack.
        waitingPageProvider.stop()
        router.newRootScreen(screenFactory.createMainScreen())
    }

    fun showSupportDialog() {
        // Reuses the view's log-out confirmation dialog, filled with the support texts.
        viewState.showLogOutConfirmation(
            title = stringResources.getString(ResourceIds.supportDialogTitle),
            message = stringResources.getString(ResourceIds.supportDialogMessage),
            positiveButtonText = stringResources.getString(ResourceIds.supportDialogCall),
            negativeButtonText = stringResources.getString(ResourceIds.supportDialogCancel),
        )
    }

    fun logoutManually() {
        // Tracks the event first, then logs out, and only then replaces the stack with the logout
        // screen.
        Analytics.track(
            LogoutEvents.MANUAL,
        )
        courierProvider.logout(LogoutReason.MANUAL_LOGOUT)
        router.newRootScreen(screenFactory.createLogoutScreen())
    }

    /**
     * Always adds the info item first, then a debt item if the debt is positive, then action items
     * only when there is no ban end time. A null courier yields just the info item built from the
     * default strings, followed by the two document and address actions.
     */
    private fun renderCourier(courier: CourierWithRelations?) {
        val reason = courier?.ban?.reason
        // Gives the resource key suffix, for example reason COD_BALANCE_DEBT becomes
        // "cod_balance_debt".
        val banReason = reason?.name?.lowercase()
        // A ban without an end date can only be resolved through the listed actions
        val isPermanentBan = courier?.banEndTime == null
        buildList {
            // The ban's own title (ban_title) replaces the reason-based title when present.
            // Likewise, its details (ban_details) replace the reason text below.
            val title = courier
                ?.entity?.banTitle
                ?: resolveBanString("ban_title", banReason)
            val message = buildString {
                append(
                    courier
                        ?.entity?.banDetails
                        ?: resolveBanString("ban_reason", banReason),
                )
                // The unban date is appended only when an end time exists; the two line breaks
                // leave a blank line between the reason and the date.
                if (courier?.banEndTime != null) {
                    val unbanText = courier
                        .banEndTime
                        ?.formatUnbanDate()
                        ?.let { stringResources.format(ResourceIds.bannedUntil, it) }
                    appendLine()
                    appendLine()
                    append(unbanText)
                }
            }
            add(
                InfoItem(
                    iconResId = DrawableResources.iconBan,
                    headline = title,
                    message = message,
                ),
            )
            // Only a strictly positive debt adds an item; zero or negative totals are skipped.
            courier
                ?.ban
                ?.totalDebt
                ?.takeIf { it.signum() > 0 }
                ?.let {
                    add(createBalanceDebtItem(it))
                }
            // Each action starts a new chain, with the courier info screen under the target
            // screen.
            if (isPermanentBan) {
                add(
                    ActionItem(
                        iconResId = DrawableResources.iconDocuments,
                        title = stringResources.getString(ResourceIds.updateDocumentsTitle),
                        action = {
                            router.newChain(
                                screenFactory.createCourierInfoScreen(),
                                screenFactory.createDocumentsScreen(),
                            )
                        },
                    ),
                )
                add(
                    ActionItem(
                        iconResId = DrawableResources.iconAddress,
                        title = stringResources.getString(ResourceIds.updateAddressTitle),
                        action = {
                            router.newChain(
                                screenFactory.createCourierInfoScreen(),
                                screenFactory.createAddressScreen(),
                            )
                        },
                    ),
                )
                // Debt-payment and support actions are added only for permanent bans caused by a
                // COD balance debt.
                if (reason == Ban.Reason.COD_BALANCE_DEBT) {
                    add(
                        ActionItem(
                            iconResId = DrawableResources.iconPayDebt,
                            title = stringResources.getString(ResourceIds.payDebtTitle),
                            action = {
                                router.navigateTo(screenFactory.createTopUpScreen())
                            },
                        ),
                    )
                    add(
                        ActionItem(
                            iconResId = DrawableResources.iconContact,
                            title = stringResources.getString(ResourceIds.contactSupportTitle),
                            action = {
                                viewState.openChat()
                            },
                        ),
                    )
                }
            }
        }.let {
            viewState.showItems(it)
            // The button is hidden only when hasPermanentBan is true; null or false shows it.
            viewState.showContinueButton(courier?.hasPermanentBan != true)
        }
    }

    /**
     * Picks the action in priority order: the wallet screen if any top-up method is configured,
     * otherwise the instructions web page if helpLink is set, otherwise no action. The default
     * helpLink is read from server config on each call. Example: no top-up methods and a non-null
     * URL give the instructions button.
     */
    private fun createBalanceDebtItem(
        cashDebt: BigDecimal,
        helpLink: String? = appConfigProvider.serverConfig().balanceTopUpInstructionsUrl,
    ): MessageItem {
        val message = stringResources.format(
            ResourceIds.balanceDebtMessage,
            "debt" to currencyFormatUtils.formatAmount(cashDebt),
        )
        return when {
            appConfigProvider.serverConfig().topUpMethods.isNotEmpty() -> {
                MessageItem(
                    text = message,
                    action = MessageItem.Action(
                        title = stringResources.getString(ResourceIds.openBalanceButton),
                        onClick = { router.navigateTo(screenFactory.createWalletRootScreen()) },
                    ),
                )
            }
            helpLink != null -> {
                MessageItem(
                    text = message,
                    action = MessageItem.Action(
                        title = stringResources.getString(ResourceIds.debtInstructionsButton),
                        onClick = {
                            Analytics.track(
                                DebtInstructionsOpenedEvent(
                                    source = TopUpEvents.Source.WAITING_PAGE,
                                ),
                            )
                            router.navigateTo(
                                screenFactory.createWebViewScreen(
                                    url = helpLink,
                                    title = stringResources.getString(ResourceIds.debtInstructionsTitle),
                                    errorMessage = stringResources.getString(ResourceIds.debtInstructionsDefaultUrl),
                                ),
                            )
                        },
                    ),
                )
            }
            else -> {
                MessageItem(
                    text = message,
                    action = null,
                )
            }
        }
    }

    /**
     * Formats the unban moment with the medium date-time format.
     */
    private fun DateTime.formatUnbanDate() = dateTimeFormatter
        .format(
            format = DateTimeFormat.DATE_TIME_MEDIUM,
            dateTime = this,
        )

    /**
     * Looks up "key_code" first and falls back to the bare key, for example
     * "ban_reason_cod_balance_debt", then "ban_reason". It throws IllegalStateException when even
     * the bare key has no string.
     */
    private fun resolveBanString(key: String, code: String?): String {
        if (code != null) {
            stringResources.getStringOrNull("${key}_$code")?.let { return it }
        }
        return checkNotNull(
            value = stringResources.getStringOrNull(key),
            lazyMessage = { "no default string for '$key' found (code='$code'" },
        )
    }
}
