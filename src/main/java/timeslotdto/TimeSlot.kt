package timeslotdto

import org.joda.time.DateTime

/** A time slot the courier can book (or has booked, under [contractId]). */
data class TimeSlot(
    val id: Long,
    val startDatetime: DateTime,
    val finishDatetime: DateTime,
    val contractId: Long? = null,
)
