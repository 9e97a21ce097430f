/*
 * Its single command replays its last call when a view re-attaches, so the announcement reappears
 * after recreation.
 */
package ru.mibetec.ui.announcement.announcement

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface AnnouncementView : MvpView {
    fun showAnnouncement(title: String, text: String, imageUrl: String?, buttonText: String)
}
