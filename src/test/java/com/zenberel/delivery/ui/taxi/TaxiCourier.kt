/*
 * Configures the shared BackendServer so a signed-in courier works in taxi mode inside a surge
 * zone at LAT and LON. It then has the app reload the courier, so screens opened afterwards see
 * the taxi profile.
 */
package com.zenberel.delivery.ui.taxi

import backend.BackendServer
import com.google.gson.JsonObject
import com.zenberel.delivery.DApplication

/** A signed-in courier working in the taxi mode, last seen in a surge zone in the centre of Istanbul. */
object TaxiCourier {
    const val LAT = 41.0082
    const val LON = 28.9784
    const val SURGE_PERCENT = 30

    /** Puts the signed-in courier [phone] in the taxi mode at the stand-in; the app reloads its profile. */
    fun prepare(app: DApplication, phone: String) {
        val server = BackendServer.shared
        server.setTaxiMode(phone)
        server.addSurgeZone(LAT, LON, 3000, SURGE_PERCENT)
        server.courier(phone)!!.activityEvents.add(JsonObject().apply {
            addProperty("latitude", LAT)
            addProperty("longitude", LON)
        })
        // blockingAwait holds the test until the refresh completes, so nothing races the profile
        // load.
        app.appComponent.courierProvider().refresh().blockingAwait()
    }
}
