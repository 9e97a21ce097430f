/*
 * Loads the time slots and contracts for one date and region, kept in memory for four minutes by
 * InMemoryNetworkResource. The API response is mapped into a TimeSlotList, and null lists in the
 * response become empty.
 */
package com.zenberel.delivery.model.timeslots.list

import io.reactivex.Single
import org.joda.time.LocalDate
import org.joda.time.Period
import ru.mibetec.base.model.network_resource.InMemoryNetworkResource
import ru.mibetec.model.region.local.Region
import com.zenberel.delivery.model.contract.model.entity.ContractEntity
import com.zenberel.delivery.model.contract.model.entity.toDetailedContract
import timeslotdto.TimeSlotDtoMapper
import time.DateTimeProvider
import timeslotlistapi.TimeSlotListApi

class TimeSlotListResource(private val api: TimeSlotListApi,
                           private val date: LocalDate,
                           val region: Region,
                           clock: DateTimeProvider) : InMemoryNetworkResource(clock) {

    override fun fetchData(): Single<TimeSlotList> {
        return api.load(date).map { response ->
            val prevData = data as TimeSlotList?
            val timeslots = response.timeSlots ?: emptyList()
            val slots = timeslots.map(TimeSlotDtoMapper::toTimeSlot)
            val contracts = (response.contracts ?: emptyList()).map(ContractEntity::toDetailedContract)
            // Both fields are replaced, so the result holds the same values as a freshly built
            // TimeSlotList.
            prevData?.copy(slots = slots, contracts = contracts)
                    ?: TimeSlotList(slots, contracts)
        }
    }

    override val cachePeriod: Period
        get() = Period.minutes(4)
}
