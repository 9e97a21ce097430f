/*
 * Loads both bonus lists once, on first attach, and turns each Bonus into an Item the fragment can
 * draw without further logic. The state starts with null lists and the fixed texts. A successful
 * load fills both lists and clears the error, while a failed one sets only the error text. Clicks
 * come back with their Bonus and are routed only when the field they need is present.
 */
package com.zenberel.delivery.ui.profile.bonuses.viewmodel

import com.borzodelivery.base.mvvm.ViewModel
import com.github.terrakok.cicerone.Router
import com.zenberel.delivery.R
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils
import ru.mibetec.base.formatter.datetime.DateTimeFormat
import ru.mibetec.base.formatter.datetime.DateTimeFormatter
import ru.mibetec.base.logging.Log
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.utils.applySchedulers
import ru.mibetec.model.bonus.Bonus
import ru.mibetec.model.bonus.BonusProvider
import ru.mibetec.model.bonus.FinishedBonusesProvider

/**
 * The courier's bonuses: the current ones and the finished ones, loaded when the screen opens.
 * A bonus's link opens through [navigator]'s primary request, its message is shared through the
 * secondary one.
 */
class BonusesViewModel(
    private val bonusProvider: BonusProvider,
    private val finishedBonusesProvider: FinishedBonusesProvider,
    private val dateTimeFormatter: DateTimeFormatter,
    private val currencyFormatter: CurrencyFormatUtils,
    private val navigator: BonusesRequestFactory,
    private val router: Router,
    private val strings: StringResources,
) : ViewModel<BonusesViewModel.State, Unit>() {

    /** [current] and [finished] are null until loaded; [error] is the text of a failed load. */
    data class State(
        val title: String,
        val current: List<Item>?,
        val finished: List<Item>?,
        val emptyText: String,
        val finishedTitle: String,
        val error: String?,
    )

    /** A bonus as shown: its title, its terms and the titles of its actions (null: it has none). */
    class Item(val bonus: Bonus, val title: String, val details: String, val primaryTitle: String?, val secondaryTitle: String?)

    override fun createInitialState() = State(
        title = strings.getString(R.string.bonuses_title),
        current = null,
        finished = null,
        emptyText = strings.getString(R.string.bonuses_empty),
        finishedTitle = strings.getString(R.string.bonuses_finished),
        error = null,
    )

    override fun onFirstAttach() {
        /**
         * Single.zip waits for both requests and fails if either fails, so the two lists arrive
         * together or not at all.
         */
        disposables.add(
            Single.zip(bonusProvider.getBonuses(), finishedBonusesProvider.getFinishedBonuses(), BiFunction { current: List<Bonus>, finished: List<Bonus> -> current to finished })
                .applySchedulers()
                .subscribe({ (current, finished) ->
                    setState { copy(current = current.map(::item), finished = finished.map(::item), error = null) }
                }, { error ->
                    Log.warn("Failed to load the bonuses", error)
                    // The lists keep their earlier value, null on the first load, so the fragment
                    // shows the error instead of the spinner.
                    setState { copy(error = strings.getString(R.string.bonuses_load_failed)) }
                })
        )
    }

    fun onPrimaryClicked(bonus: Bonus) {
        // A bonus without a url does nothing here, and item gives it no primary title, so the
        // fragment hides that button.
        bonus.url?.let { router.navigateTo(navigator.buildPrimaryRequest(it)) }
    }

    fun onSecondaryClicked(bonus: Bonus) {
        // The share message follows the same rule, with the secondary button.
        bonus.shareMessage?.let { router.navigateTo(navigator.buildSecondaryRequest(it)) }
    }

    /**
     * Details are the formatted amount and the end date joined by a newline, skipping whichever is
     * null: an amount with no end date gives just the amount, and neither gives an empty string.
     */
    private fun item(bonus: Bonus) = Item(
        bonus = bonus,
        title = bonus.title,
        details = listOfNotNull(
            bonus.amount?.let { currencyFormatter.format(it) },
            bonus.finishDatetime?.let { strings.format(R.string.bonuses_until, "date" to dateTimeFormatter.format(DateTimeFormat.DATE_MEDIUM, it)) },
        ).joinToString("\n"),
        primaryTitle = bonus.url?.let { strings.getString(R.string.bonuses_open_link) },
        secondaryTitle = bonus.shareMessage?.let { strings.getString(R.string.bonuses_share) },
    )
}
