/*
 * Supplies the fetch and the cache period to the in-memory resource base. Tags that
 * TimeSlotDtoMapper.toTag maps to null are dropped, and a missing list gives no tags.
 */
package com.zenberel.delivery.model.timeslots.local

import io.reactivex.Single
import org.joda.time.Period
import ru.mibetec.base.model.network_resource.InMemoryNetworkResource
import time.DateTimeProvider
import timeslotdto.TimeSlotDtoMapper
import timeslotsapi.TagsApi

/** The tags time slots may carry (`time-slot-tags`), kept in memory for ten minutes. */
class TagResource(private val api: TagsApi, clock: DateTimeProvider) : InMemoryNetworkResource(clock) {

    override fun fetchData(): Single<List<Tag>> =
        api.getTags().map { response -> response.tags.orEmpty().mapNotNull(TimeSlotDtoMapper::toTag) }

    override val cachePeriod: Period
        get() = Period.minutes(10)
}
