/*
 * Sets up a signed-in courier on the shared BackendServer for time slot tests. enable turns
 * booking on and reloads the app's profile, and prepare then adds a tag and three slots over two
 * days. Slot times come from at, e.g. hour 9 on a day gives that day followed by T09:00:00+03:00.
 */
package com.zenberel.delivery.ui.timeslots

import backend.BackendServer
import com.zenberel.delivery.DApplication
import org.joda.time.LocalDate

/** A signed-in courier who books time slots, and slots at the stand-in for it to book. */
object TimeslotsCourier {

    /** Lets the signed-in courier [phone] book slots; the app reloads its profile. */
    fun enable(app: DApplication, phone: String) {
        BackendServer.shared.courier(phone)!!.areTimeSlotsEnabled = true
        app.appComponent.courierProvider().refresh().blockingAwait()
    }

    /** [enable]s the courier and gives the stand-in two days of slots from [from], the first booked by the courier. */
    fun prepare(app: DApplication, phone: String, from: LocalDate = LocalDate.now().plusDays(1)) {
        enable(app, phone)
        val server = BackendServer.shared
        val centre = server.addTimeSlotTag("Centre", "#1E88E5", "Orders from the city centre")
        // The new slot's id goes straight to bookTimeSlotFor, so the tagged morning slot starts
        // out booked by [phone].
        server.bookTimeSlotFor(phone, server.addTimeSlot(at(from, 9), at(from, 13), capacity = 3, tagIds = listOf(centre)))
        server.addTimeSlot(at(from, 14), at(from, 18))
        server.addTimeSlot(at(from.plusDays(1), 9), at(from.plusDays(1), 13), capacity = 2)
    }

    /** [hour] o'clock on [day] in Istanbul's offset, as the stand-in takes it. */
    fun at(day: LocalDate, hour: Int) = "${day}T%02d:00:00+03:00".format(hour)
}
