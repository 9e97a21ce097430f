/*
 * Drives the amount screen. With a negative balance it offers the debt as the only option;
 * otherwise it hides the options and opens the keyboard. Choosing an option and typing an amount
 * exclude each other, and submit sends the typed amount first, or else the option, through the
 * coordinator, which closes the flow on success.
 */
package com.zenberel.delivery.ui.top_up.parameters

import abtesting.AbTestingProvider
import com.zenberel.delivery.R
import com.zenberel.delivery.model.profile_settings.ProfileSettingsProvider
import java.math.BigDecimal
import moxy.InjectViewState
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BaseMoxyPresenter
import ru.mibetec.base.utils.applySchedulers
import ru.mibetec.model.analytics.Analytics
import ru.mibetec.model.analytics.events.TopUpEvents
import ru.mibetec.model.analytics.events.TopUpParametersOpenedEvent
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.courier.CourierProvider

/**
 * The amount of a top-up: the courier's debt offered as an option, or an amount typed by hand.
 * Only a positive amount is sent; the flow ([coordinator]) tops the balance up and closes.
 */
@InjectViewState
class TopUpParametersPresenter(
    private val abTestingProvider: AbTestingProvider,
    private val appConfigProvider: AppConfigProvider,
    private val courierProvider: CourierProvider,
    private val currencyFormatUtils: CurrencyFormatUtils,
    private val profileSettingsProvider: ProfileSettingsProvider,
    private val source: TopUpEvents.Source,
    private val coordinator: TopUpCoordinator,
    private val strings: StringResources,
) : BaseMoxyPresenter<TopUpParametersView>() {

    /**
     * At most one of these two is set, because each setter clears the other; submit prefers the
     * typed amount.
     */
    private var selectedOption: BigDecimal? = null
    private var manualAmount: BigDecimal? = null

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        val balance = coordinator.balance()
        Analytics.track(TopUpParametersOpenedEvent(source, balance))
        if (balance.signum() < 0) {
            // For example, a balance of -250.00 gives a single option of 250.00, exactly enough to
            // clear the debt.
            val debt = balance.negate()
            viewState.showOptions(listOf(TopUpOption(debt, currencyFormatUtils.formatAmount(debt))))
        } else {
            viewState.hideOptions()
            viewState.showKeyboard()
        }
    }

    fun selectOption(amount: BigDecimal) {
        selectedOption = amount
        // Clearing the typed amount and the field means the chosen option is what submit sends.
        manualAmount = null
        viewState.resetManualAmount()
        viewState.selectAmount(amount)
    }

    fun setManualAmount(amount: BigDecimal?) {
        manualAmount = amount
        // A null amount leaves any option chosen earlier in place.
        if (amount != null) {
            selectedOption = null
            viewState.selectAmount(null)
        }
    }

    fun setManualAmountText(text: CharSequence?) {
        // Only clears the amount; a non-blank text changes nothing here.
        if (text.isNullOrBlank()) manualAmount = null
    }

    fun submit() {
        val amount = manualAmount ?: selectedOption
        // Rejects a missing amount as well as zero and negative ones.
        if (amount == null || amount.signum() <= 0) {
            viewState.showErrorMessage(strings.getString(R.string.top_up_amount_invalid))
            return
        }
        viewState.showLoading()
        coordinator.topUp(amount)
            .applySchedulers()
            .subscribe(
                {
                    viewState.hideLoading()
                    coordinator.onTopUpCompleted()
                },
                {
                    viewState.hideLoading()
                    // Any failure shows the generic error and keeps the screen open, so the
                    // courier can try again.
                    viewState.showErrorDialog(strings.getString(R.string.genericError))
                }
            )
            .disposeOnDestroy()
    }
}
