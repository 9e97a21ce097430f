/*
 * Shared fixture for the contract tests. It registers a contract on BackendServer.shared for a
 * courier who is already signed in, then blocks until the app has reloaded the courier, so screens
 * opened afterwards see the contract. route is the default two-stop route, each stop an address
 * with a latitude and longitude pair.
 */
package com.zenberel.delivery.ui.contract

import backend.BackendServer
import com.zenberel.delivery.DApplication
import org.joda.time.DateTime

/** A signed-in courier working a contract (route) that the stand-in holds. */
object ContractCourier {

    val route = listOf("Istiklal Cd. 10, Istanbul" to (41.0340 to 28.9770), "Bagdat Cd. 120, Istanbul" to (40.9700 to 29.0600))

    /**
     * Gives the courier [phone] a contract started an hour ago with [addresses] as its route, and
     * makes the app reload its profile (the route tab shows for a courier with a route). Gives the
     * contract's id.
     */
    fun prepare(app: DApplication, phone: String, addresses: List<Pair<String, Pair<Double, Double>>> = route): Long {
        val now = DateTime.now()
        // The contract runs from an hour ago to seven hours ahead, so it is in progress when the
        // test runs.
        val id = BackendServer.shared.addContract(phone, now.minusHours(1).toString(), now.plusHours(7).toString(), "1200", addresses)
        // blockingAwait waits on the calling thread; without it the route tab could be built from
        // a profile that has no contract yet.
        app.appComponent.courierProvider().refreshCourier().blockingAwait()
        return id
    }
}
