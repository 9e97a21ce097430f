package timeslotdto

import com.zenberel.delivery.model.timeslots.local.Tag
import org.joda.time.DateTime
import ru.mibetec.base.model.location.GeoPoint

/**
 * A time slot the courier can book through its contract [contractId] ([isBooked] once it has),
 * with [freePlacesCount] places left for couriers, its [tags] and where it starts.
 */
data class TimeSlot(
    val id: Long,
    val startDatetime: DateTime,
    val finishDatetime: DateTime,
    val contractId: Long? = null,
    val isBooked: Boolean = false,
    val freePlacesCount: Int = 0,
    val tags: List<Tag> = emptyList(),
    val startAddress: String? = null,
    val startPoint: GeoPoint? = null,
)
