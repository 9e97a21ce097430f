/*
 * Serves time slot calendar snapshots from cached per-date resources, each tied to the region that
 * was current when it was created. Every public call goes through the cache lookup, which replaces
 * a resource whose region no longer matches. Marking the schedule viewed calls the API and, on
 * success, asks the courier provider to refresh the courier; failures are only logged.
 */
package com.zenberel.delivery.model.timeslots.calendar

import calendarapi.MarkTimeSlotListViewedApi
import calendarapi.TimeSlotCalendarApi
import com.zenberel.delivery.model.timeslots.list.TimeSlotCalenderResource
import org.joda.time.LocalDate
import ru.mibetec.base.logging.Log
import ru.mibetec.base.utils.neverDispose
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.region.RegionProviderContract
import time.DateTimeProvider

class TimeSlotCalendarProvider(
    private val timeSlotCalendarApi: TimeSlotCalendarApi,
    private val markTimeSlotListViewedApi: MarkTimeSlotListViewedApi,
    private val dayCount: Int,
    private val provider: CourierProvider,
    private val clock: DateTimeProvider,
    private val regionProviderContract: RegionProviderContract
) {
    /**
     * Keyed by the date passed in; observeDays and getResourceState key by since only.
     */
    private val resourcesByDate = hashMapOf<LocalDate, TimeSlotCalenderResource>()

    // A cached resource is reused only while the current region is unchanged.
    private fun getResourceForDate(date: LocalDate): TimeSlotCalenderResource {
        val region = regionProviderContract.getCurrentRegion()
        // If date D was cached for region 5 and the current region is now 7, a new resource is
        // built and overwrites D's entry.
        return resourcesByDate[date]?.takeIf { it.region.id == region.id }
            ?: TimeSlotCalenderResource(
                api = timeSlotCalendarApi,
                clock = clock,
                firstDayOfWeek = dayCount,
                region = region
            ).also { resourcesByDate[date] = it }
    }

    private fun reloadCourier() {
        provider.refreshCourier()
    }

    fun clearDay(date: LocalDate) {
        getResourceForDate(date).refresh()
    }

    fun observeDays(since: LocalDate, until: LocalDate) = getResourceForDate(since).observeSnapshots()

    fun getResourceState(since: LocalDate, until: LocalDate) = getResourceForDate(since).snapshot

    fun markScheduleViewed() {
        val disposable = markTimeSlotListViewedApi.mark()
            .subscribe(
                { reloadCourier() },
                { Log.error("Failed to mark day as viewed", it) }
            )
        disposable.neverDispose()
    }

}
