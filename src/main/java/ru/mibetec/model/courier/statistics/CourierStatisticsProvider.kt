/*
 * Builds the courier's statistics in two ways. summary turns the stored profile into the profile
 * screen's state, while get asks the backend for one period and maps the response into
 * CourierStatistics. A shared subject lets cancel end every request from get that is still
 * running.
 */
package ru.mibetec.model.courier.statistics

import com.zenberel.delivery.ui.profile.courier_info.store.CourierInfoModelState
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import org.joda.time.LocalDate
import org.json.JSONObject
import ru.mibetec.base.model.templates.local.ApiTemplate
import ru.mibetec.base.utils.applySchedulers
import ru.mibetec.model.courier.local.models.CourierWithRelations
import ru.mibetec.model.courier.statistics.local.CourierStatistics
import ru.mibetec.model.courier.statistics.local.CourierStatisticsPeriod

/**
 * The courier's statistics: as the profile shows them (the balance, the points and a line for each
 * achievement of the courier's profile), and by period from the backend ([get]).
 */
class CourierStatisticsProvider(private val api: CourierStatisticsApi) {

    /**
     * A PublishSubject keeps no value, so a cancel made while no request is running has no effect
     * on later ones.
     */
    private val cancellations = PublishSubject.create<Unit>()

    /** Null when the courier hides its statistics. */
    fun summary(courier: CourierWithRelations): CourierInfoModelState.Statistics? {
        // Hidden statistics give no state at all, not an empty one.
        if (courier.entity.isStatisticsHidden) return null
        // Rows follow the order of the profile's achievements, with each name and value wrapped as
        // a text template.
        return CourierInfoModelState.Statistics(
            balance = courier.balanceTotal,
            points = courier.balancePoints,
            items = courier.entity.achievements.map { achievement ->
                CourierInfoModelState.Statistics.Item(text(achievement.name), text(achievement.value))
            },
        )
    }

    /** The statistics of [period]; a request still running when [cancel] is called ends with a CancellationException. */
    fun get(period: CourierStatisticsPeriod): Single<CourierStatistics> =
        api.queryStatistics(period.length.serverCode, period.anchor.date?.toString())
            .map { response -> map(period, response) }
            .takeUntil(cancellations.firstOrError())
            .applySchedulers()

    /**
     * Ends every subscribed request from get that is still running, all at once.
     */
    fun cancel() = cancellations.onNext(Unit)

    /**
     * Missing totals become zero, and a missing section gives a null title and no rows; when two
     * earnings entries share a start, the later amount is kept.
     */
    private fun map(period: CourierStatisticsPeriod, response: CourierStatisticsResponse): CourierStatistics {
        fun items(section: CourierStatisticsResponse.Section?) = section?.items.orEmpty().map { item ->
            CourierStatistics.Item(item.icon, item.value?.let(::ApiTemplate), item.label?.let(::ApiTemplate))
        }
        return CourierStatistics(
            period = period,
            totalEarningsByPeriodStart = response.earningsByPeriod.orEmpty()
                .associate { LocalDate.parse(it.start) to it.amount },
            totalEarnings = response.totalEarnings ?: java.math.BigDecimal.ZERO,
            totalPoints = response.totalPoints ?: java.math.BigDecimal.ZERO,
            earningsTemplate = response.earnings?.title?.let(::ApiTemplate),
            earningsItems = items(response.earnings),
            ordersTemplate = response.orders?.title?.let(::ApiTemplate),
            ordersItems = items(response.orders),
            timeslotsTemplate = response.timeslots?.title?.let(::ApiTemplate),
            timeslotsItems = items(response.timeslots),
        )
    }

    /**
     * A null text becomes an empty one, so the template always has a text field.
     */
    private fun text(text: String?) = ApiTemplate(JSONObject().put("text", text.orEmpty()))
}
