/*
 * Keeps the GST report as the single copy of the form. It is loaded once when the view first
 * attaches, every edit replaces it with a changed copy, and save sends it as it stands. Rows are
 * drawn from it only after loading, so edits update the report without redrawing the list. Save
 * stays disabled until the report loads and while it is being sent.
 */
package com.zenberel.delivery.ui.profile.gst.form

import app.registration.requisites.IndiaRequisites
import app.resources.ResourceIds
import com.github.terrakok.cicerone.Router
import com.zenberel.delivery.R
import com.zenberel.delivery.ui.profile.gst.form.adapter.requisite.TextRequisiteItem
import com.zenberel.delivery.ui.profile.gst.form.adapter.threshold.ThresholdItem
import java.math.BigDecimal
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils
import ru.mibetec.base.model.network.error.ApiException
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BaseMoxyPresenter
import ru.mibetec.base.utils.applySchedulers
import ru.mibetec.model.gst.report.GoodsAndServicesTaxProvider
import ru.mibetec.model.gst.report.GoodsAndServicesTaxReport

/** Loads the courier's GST report, keeps the courier's answers and sends them; the screen closes once the server has them. */
class GoodsAndServicesTaxFormPresenter(
    private val provider: GoodsAndServicesTaxProvider,
    private val currencyFormatUtils: CurrencyFormatUtils,
    private val strings: StringResources,
    private val router: Router,
) : BaseMoxyPresenter<GoodsAndServicesTaxFormView>() {

    /**
     * Empty until getReport succeeds; if loading fails it stays empty and save stays off.
     */
    private var report = GoodsAndServicesTaxReport(null, emptyList())

    override fun onFirstViewAttach() {
        viewState.setSaveEnabled(false)
        provider.getReport()
            .applySchedulers()
            .subscribe({ loaded ->
                report = loaded
                viewState.showItems(items())
                viewState.setSaveEnabled(true)
            }, { viewState.showError(strings.getString(R.string.gst_form_error)) })
            .disposeOnDestroy()
    }

    /**
     * The GSTIN row comes first, then one row per threshold in report order. For example, year
     * 2023 passes the period arguments 2023 and 24, and 2099 passes 2099 and 0, since only the
     * last two digits of the next year go in.
     */
    private fun items() = listOf(
        TextRequisiteItem(IndiaRequisites.INSTANCE.gstinNumber, strings.getString(ResourceIds.gstinNumberTitle), report.gstinNumber.orEmpty(), true)
    ) + report.thresholds.map { threshold ->
        ThresholdItem(
            year = threshold.year,
            period = strings.getString(R.string.gst_form_financial_year, threshold.year, (threshold.year + 1) % 100),
            amount = threshold.turnover?.let(currencyFormatUtils::formatAmount),
            hint = strings.getString(R.string.gst_form_turnover_hint),
            exceeded = threshold.isExceeded
        )
    }

    fun onGstinChanged(gstin: String) {
        report = report.copy(gstinNumber = gstin)
    }

    fun onExceededChanged(item: ThresholdItem, isExceeded: Boolean) = changeThreshold(item) { copy(isExceeded = isExceeded) }

    fun onTurnoverChanged(item: ThresholdItem, turnover: BigDecimal) = changeThreshold(item) { copy(turnover = turnover) }

    private fun changeThreshold(item: ThresholdItem, change: GoodsAndServicesTaxReport.Threshold.() -> GoodsAndServicesTaxReport.Threshold) {
        // Thresholds are matched by year, so every threshold with that year changes, and a year
        // with no threshold changes nothing.
        report = report.copy(thresholds = report.thresholds.map { if (it.year == item.year) it.change() else it })
    }

    /** The save button goes off until the server answers, so one report is in flight at a time. */
    fun save() {
        viewState.setSaveEnabled(false)
        provider.sendReport(report)
            .applySchedulers()
            .subscribe({ router.exit() }, { error ->
                viewState.setSaveEnabled(true)
                // A refusal listing gstin_number among its parameter errors gets the invalid-GSTIN
                // message. Any other failure, including ones that are not ApiException, gets the
                // generic message.
                val isGstinRefused = (error as? ApiException)?.error?.parameterErrors?.containsKey("gstin_number") == true
                viewState.showError(strings.getString(if (isGstinRefused) R.string.gst_form_gstin_invalid else R.string.gst_form_error))
            })
            .disposeOnDestroy()
    }
}
