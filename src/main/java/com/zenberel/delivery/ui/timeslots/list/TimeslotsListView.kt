/*
 * Moxy view contract for a day's slot list. By default each command's last call is kept and
 * replayed to a re-attached view, while the banner, the error alert and the hole overlay run once
 * and are not replayed.
 */
package com.zenberel.delivery.ui.timeslots.list

import filters.TimeslotsFilter
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.mibetec.base.ui.adapter.AdapterItem

@StateStrategyType(AddToEndSingleStrategy::class)
interface TimeslotsListView : MvpView {
    fun showProgress(show: Boolean)

    fun showTitle(string: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showBanner()

    /** The day's slots ([items]) under [hint]; [filter] is what the courier filters them by. */
    fun showList(filter: TimeslotsFilter?, hint: String, items: List<AdapterItem>)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showErrorAlert()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showHoleOverlay()
}
