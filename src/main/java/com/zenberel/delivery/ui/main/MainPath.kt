package com.zenberel.delivery.ui.main

import com.zenberel.delivery.ui.profile.ProfilePath
import com.zenberel.delivery.ui.timeslots.TimeslotsPath
import java.io.Serializable

/**
 * Where the main screen opens: a tab and, below it, a nested path. Built from a tab or from an app
 * link; MainReducer.navigate turns it into the selected tab and the effects that open the rest.
 */
sealed class MainPath : Serializable {
    object Root : MainPath()

    sealed class Orders : MainPath() {
        object Root : Orders()

        sealed class Available : Orders() {
            object List : Available()
            object Map : Available()
        }

        object Active : Orders()
        object Completed : Orders()
    }

    object ContractRoute : MainPath()
    data class Timeslots(val timeslotsPath: TimeslotsPath) : MainPath()
    object Chat : MainPath()
    object Notifications : MainPath()
    data class Profile(val profilePath: ProfilePath) : MainPath()
    object TaxiModeHome : MainPath()

    companion object {

        @JvmStatic
        fun fromTab(tab: MainTab): MainPath = when (tab) {
            MainTab.TAKING, MainTab.TAXI_MODE_ORDERS -> Orders.Root
            MainTab.CONTRACT_ROUTE -> ContractRoute
            MainTab.TIMESLOTS -> Timeslots(TimeslotsPath.Root)
            MainTab.TAXI_MODE_HOME -> TaxiModeHome
            MainTab.PROFILE -> Profile(ProfilePath.Root)
        }

        /**
         * Reads the first segment after "courier-app-links": orders[/available[/map]|/active|
         * /completed], route, timeslots/…, chat, notifications, profile/…, wallet/…, taxi-home.
         * Anything else is the root.
         */
        @JvmStatic
        fun fromLink(link: String?): MainPath {
            val segments = appLinkSegments(link)
            return when (segments.firstOrNull()) {
                "orders" -> when (segments.getOrNull(1)) {
                    "available" -> if (segments.getOrNull(2) == "map") Orders.Available.Map else Orders.Available.List
                    "active" -> Orders.Active
                    "completed" -> Orders.Completed
                    else -> Orders.Root
                }
                "route" -> ContractRoute
                "timeslots" -> Timeslots(TimeslotsPath.fromLink(link))
                "chat" -> Chat
                "notifications" -> Notifications
                "profile", "wallet", "promo-codes" -> Profile(ProfilePath.fromLink(link))
                "taxi-home" -> TaxiModeHome
                else -> Root
            }
        }
    }
}
