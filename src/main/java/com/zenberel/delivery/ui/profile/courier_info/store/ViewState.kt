/*
 * Holds the finished, formatted values the fragment binds to views, so the fragment only joins
 * titles with values and fills string resources.
 */
package com.zenberel.delivery.ui.profile.courier_info.store

import androidx.annotation.DrawableRes

/** What the profile's root screen shows, as CourierInfoStateMapper builds it. */
data class ViewState(
    val holiday: Boolean,
    val counters: Counters,
    val loading: Boolean,
    val reminder: String?,
    val debt: String?,
    val photoAndRating: PhotoAndRating,
    val links: List<QuickLink>,
    val courierStatus: CourierStatus,
    val screenTitle: String,
    val notice: Notice?,
    val fullProfileTitle: String?,
    val needToUploadPhoto: Boolean,
) {

    /**
     * The fragment shows the bonus and awaiting-order rows only for counts above zero, while
     * messagesCount and notificationCount always go into the messages label.
     */
    data class Counters(
        val bonusCount: Int,
        val bonusTitle: String,
        val awaitingOrdersCount: Int,
        val messagesCount: Int,
        val notificationCount: Int,
    )

    /**
     * A null rating count hides its label.
     */
    data class PhotoAndRating(val avatar: String?, val name: String, val rating: Rating) {
        data class Rating(val value: String, val count: String?)
    }

    data class QuickLink(val type: CourierInfoModelState.QuickLink, val title: String, @DrawableRes val icon: Int)

    /**
     * The fragment shows an error with retry for Error, and balance and statistics for Loaded.
     * None and Empty both leave those rows hidden.
     */
    sealed class CourierStatus {
        object None : CourierStatus()
        object Empty : CourierStatus()
        data class Error(val errorMessage: String) : CourierStatus()
        data class Loaded(val balanceInfo: BalanceInfo?, val statistics: Statistics) : CourierStatus()
    }

    data class BalanceInfo(
        val screenTitle: String,
        val yourBalanceTitle: String,
        val yourBalance: String,
        val yourPointsTitle: String,
        val yourPoints: String,
    )

    data class Statistics(val items: List<Item>) {
        data class Item(val name: String, val value: String)
    }

    /**
     * The fragment opens its dialog only when type is Important.
     */
    data class Notice(val type: CourierInfoModelState.Notice, val buttonOk: String, val buttonClose: String)
}
