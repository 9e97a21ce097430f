/*
 * Hands out one TimeSlotListResource per date and turns its snapshots into TimeSlotListState.
 * Every public call goes through getOrCreateResource, which reuses the cached resource for a date
 * only if it was built for the current region. Otherwise it builds a new one and stores it in
 * place of the old, so a region switch drops the previous data for that date.
 */
package com.zenberel.delivery.model.timeslots.list

import io.reactivex.Observable
import org.joda.time.LocalDate
import ru.mibetec.base.model.network_resource.NetworkResource
import ru.mibetec.model.region.RegionProviderContract
import time.DateTimeProvider
import timeslotlistapi.TimeSlotListApi

class TimeSlotListProvider(private val api: TimeSlotListApi,
                           private val regionProvider: RegionProviderContract,
                           private val clock: DateTimeProvider) {

    /**
     * Keyed by date only; the region is checked on each lookup instead.
     */
    private val resourceCache = HashMap<LocalDate, TimeSlotListResource>()

    private fun getOrCreateResource(date: LocalDate): TimeSlotListResource {
        val region = regionProvider.getCurrentRegion()
        var resource = resourceCache[date]
        // A cached resource is reused only while the current region stays the same
        if (resource != null && resource.region.id == region.id) {
            return resource
        } else {
            resource = TimeSlotListResource(api, date, region, clock)
            resourceCache[date] = resource
            return resource
        }
    }

    /**
     * A snapshot with no data yet yields an empty TimeSlotList, so callers never see a null list.
     */
    private fun toTimeSlotListState(snapshot: NetworkResource.Snapshot) = TimeSlotListState(
            isFetchingList = snapshot.status.isFetching,
            list = snapshot.data as TimeSlotList? ?: TimeSlotList()
    )

    fun getState(date: LocalDate): TimeSlotListState = toTimeSlotListState(getOrCreateResource(date).snapshot)

    fun observeState(date: LocalDate): Observable<TimeSlotListState> = getOrCreateResource(date).observeSnapshots().map { this.toTimeSlotListState(it) }

    fun refresh(date: LocalDate) {
        getOrCreateResource(date).refresh()
    }
}
