/*
 * Moxy view contract for the tag panel; both commands keep their last call and replay it to a
 * re-attached view.
 */
package com.zenberel.delivery.ui.timeslots.taginfo

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.mibetec.base.ui.adapter.AdapterItem

@StateStrategyType(AddToEndSingleStrategy::class)
interface TimeslotsTagInfoView : MvpView {
    fun setTitle(title: String)

    fun showItems(items: List<AdapterItem>)
}
