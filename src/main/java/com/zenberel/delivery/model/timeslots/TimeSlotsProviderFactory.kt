/*
 * Builds the tag resource and the calendar, list and timeslots providers. Each one gets its
 * network API clients from the given NetworkClientBuilder, together with the injected
 * dependencies. No state is kept between calls, so every call builds fresh objects and fresh API
 * clients. The calendar provider's first day of week comes from the server config's week start day
 * name, looked up in the WEEK_DAYS table. The timeslots provider gets a filter preferences file
 * chosen by the courier current at the time of the call.
 */
package com.zenberel.delivery.model.timeslots

import android.content.Context
import calendarapi.MarkTimeSlotListViewedApi
import calendarapi.TimeSlotCalendarApi
import com.zenberel.delivery.model.contract.ContractProvider
import com.zenberel.delivery.model.timeslots.calendar.TimeSlotCalendarProvider
import com.zenberel.delivery.model.timeslots.list.TimeSlotListProvider
import com.zenberel.delivery.model.timeslots.local.TagResource
import javax.inject.Provider
import chat.ChatNavigator
import org.joda.time.DateTimeConstants
import timeslotlistapi.TimeSlotListApi
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils
import ru.mibetec.base.formatter.datetime.DateTimeFormatter
import ru.mibetec.base.model.country.CountryProvider
import ru.mibetec.base.model.network.ApiType
import ru.mibetec.base.model.network.NetworkClientBuilder
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.courier.local.models.CourierWithRelations
import ru.mibetec.model.region.RegionProviderContract
import time.DateTimeProvider
import timeslotsapi.QueryPlacesApi
import timeslotsapi.TagsApi
import timeslotsapi.TimeslotsApi

class TimeSlotsProviderFactory {

    /** The Joda day of the week (Monday 1 … Sunday 7) the config's week start day names; Monday when unknown. */
    private fun String.toDateTimeConstant(): Int =
        WEEK_DAYS.indexOf(lowercase()).let { if (it < 0) DateTimeConstants.MONDAY else it + 1 }

    /** One preferences file per courier, named by the courier's id; a null courier gives the suffix "null". */
    private fun getSharedPrefs(context: Context, courier: CourierWithRelations?) =
        context.getSharedPreferences("timeslots_filter_" + courier?.entity?.id, Context.MODE_PRIVATE)

    /**
     * The tag resource uses the caller's clock, and its API client is created under the name
     * "TagsApi".
     */
    fun createTagResource(
        builder: NetworkClientBuilder,
        clock: DateTimeProvider
    ) = TagResource(
        api = builder.createApi(TagsApi::class, "TagsApi"),
        clock = clock
    )

    /**
     * The config's week start day is read once here, so a later config change does not reach a
     * provider that is already built. For example, "Sunday" lowercases to index 6 and becomes 7,
     * while an unrecognised name such as "funday" gives Monday, 1.
     */
    fun createTimeSlotCalendarProvider(
        builder: NetworkClientBuilder,
        provider: CourierProvider,
        appConfigProvider: AppConfigProvider,
        regionProviderContract: RegionProviderContract,
        clock: DateTimeProvider
    ) = TimeSlotCalendarProvider(
        timeSlotCalendarApi = builder.createApi(TimeSlotCalendarApi::class, "TimeSlotCalendarApi"),
        markTimeSlotListViewedApi = builder.createApi(MarkTimeSlotListViewedApi::class, "MarkTimeSlotListViewedApi"),
        dayCount = appConfigProvider.serverConfig().weekStartDay.toDateTimeConstant(),
        provider = provider,
        clock = clock,
        regionProviderContract = regionProviderContract
    )

    /**
     * Unlike the other factories, this one passes the Java class to createApi together with
     * ApiType.NEW_2_x and a named name argument.
     */
    fun createTimeSlotListProvider(
        builder: NetworkClientBuilder,
        regionProviderContract: RegionProviderContract,
        clock: DateTimeProvider
    ) = TimeSlotListProvider(
        builder.createApi(TimeSlotListApi::class.java, ApiType.NEW_2_x, name = "TimeSlotListApi"),
        regionProvider = regionProviderContract,
        clock = clock
    )

    fun createTimeslotsProvider(
        builder: NetworkClientBuilder,
        clock: DateTimeProvider,
        context: Context,
        currencyFormatUtils: CurrencyFormatUtils,
        dateTimeFormatter: DateTimeFormatter,
        contractRepositoryContract: ContractProvider,
        countryProviderContract: CountryProvider,
        regionProviderContract: RegionProviderContract,
        tagResourceProvider: Provider<TagResource>,
        chat: ChatNavigator,
        courierProvider: CourierProvider
    ): TimeslotProvider {
        // The courier is read when the provider is built, so the filter preferences stay tied to
        // that courier even if the current courier changes later.
        val filterPreferences = getSharedPrefs(context, courierProvider.getCourier())
        // TagResource is handed over as a Provider rather than as an instance, which leaves it to
        // the receiver when to obtain one.
        return TimeslotsProvider(
            countryProvider = countryProviderContract,
            regionProvider = regionProviderContract,
            filterPreferences = filterPreferences,
            tagResourceProvider = tagResourceProvider,
            contractRepositoryProvider = contractRepositoryContract,
            clock = clock,
            currencyFormatter = currencyFormatUtils,
            timeslotsApi = builder.createApi(TimeslotsApi::class, "TimeslotsApi"),
            queryPlacesApi = builder.createApi(QueryPlacesApi::class, "QueryPlacesApi"),
            chat = chat,
            dateTimeFormatter = dateTimeFormatter
        )
    }

    private companion object {
        /**
         * Order matters: a name's index plus one must equal the Joda constant, from Monday 1
         * through Sunday 7.
         */
        val WEEK_DAYS = listOf("monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday")
    }
}
