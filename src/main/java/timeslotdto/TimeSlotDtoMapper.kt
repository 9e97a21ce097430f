/*
 * Turns the server's DTOs into TimeSlot and Tag. A slot missing its id or either time throws,
 * while a tag missing its id becomes null and is dropped from the slot's tags.
 */
package timeslotdto

import com.zenberel.delivery.model.timeslots.local.Tag
import org.joda.time.DateTime
import ru.mibetec.base.model.location.GeoPoint
import timeslotsapi.TagDto
import timeslotsapi.TimeSlotDto

/** The server's slots and tags as the app's; a slot without an id or times can't be read. */
object TimeSlotDtoMapper {

    /**
     * checkNotNull throws IllegalStateException with the given message, and DateTime.parse throws
     * IllegalArgumentException on unreadable text. A start point is built only when both
     * coordinates are present; a tag with no colour gets a fixed fallback.
     */
    @JvmStatic
    fun toTimeSlot(dto: TimeSlotDto): TimeSlot = TimeSlot(
        id = checkNotNull(dto.id) { "time_slot_id missing" },
        startDatetime = DateTime.parse(checkNotNull(dto.startDatetime) { "start_datetime missing" }),
        finishDatetime = DateTime.parse(checkNotNull(dto.finishDatetime) { "finish_datetime missing" }),
        contractId = dto.contractId,
        isBooked = dto.isBooked,
        freePlacesCount = dto.freePlacesCount,
        tags = dto.tags.orEmpty().mapNotNull(::toTag),
        startAddress = dto.startAddress,
        startPoint = if (dto.latitude != null && dto.longitude != null) GeoPoint(dto.latitude, dto.longitude) else null,
    )

    /** A tag without an id is dropped. */
    @JvmStatic
    fun toTag(dto: TagDto): Tag? = dto.id?.let { Tag(it, dto.title.orEmpty(), dto.color ?: "#888888", dto.note) }
}
