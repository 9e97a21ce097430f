/*
 * Drives the courier statistics screen. It keeps graph data for each period length and detail data
 * for each exact period in private maps, and rebuilds CourierStatisticsState after every change.
 * Error snackbars go out as one-shot events. Each regular period pick, option tap or reload goes
 * through changeSelectedPeriod, which updates the selection and launches loadStatistics.
 * loadStatistics writes Loading, then Loaded or Error, into lengthStates and periodStates, and
 * calls setState after each write so the UI follows the load. Tenure, debt and totals are computed
 * only in createInitialState, from the courier the provider returns.
 */
package ru.mibetec.ui.courier.statistics

import com.borzodelivery.base.coroutines.asyncWithDelayedProgress
import com.borzodelivery.base.mvvm.ViewModel
import errors.ApiError
import kotlinx.coroutines.rx2.await
import java.math.BigDecimal
import java.util.concurrent.CancellationException
import com.github.terrakok.cicerone.Router
import org.joda.time.Days
import org.joda.time.LocalDate
import org.joda.time.Months
import org.joda.time.Years
import points.PointsFormatProvider
import resources.StatisticsStrings
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils
import ru.mibetec.base.formatter.datetime.DateTimeFormat
import ru.mibetec.base.formatter.datetime.DateTimeFormatter
import ru.mibetec.base.logging.Log
import ru.mibetec.base.model.network.error.ApiErrorCode
import ru.mibetec.base.model.network.error.ApiException
import ru.mibetec.base.model.templates.local.ApiTemplate
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.snackbar.SnackbarPlus
import ru.mibetec.base.utils.StringUtils
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.courier.local.models.CourierWithRelations
import ru.mibetec.model.courier.statistics.CourierStatisticsProvider
import ru.mibetec.model.courier.statistics.local.CourierStatistics
import ru.mibetec.model.courier.statistics.local.CourierStatisticsPeriod
import ru.mibetec.ui.courier.statistics.CourierStatisticsState.GraphPointTap
import ru.mibetec.ui.courier.statistics.CourierStatisticsState.PeriodEarnings
import ru.mibetec.ui.courier.statistics.CourierStatisticsState.SummaryData
import templates.ApiTemplateFormatter
import templates.DetailIconMapper
import time.DateTimeProvider

/**
 * @param initialPeriodLength period length selected when the screen opens
 *
 * User is able to attempt reloading statistics after any error.
 *
 * @see CourierStatisticsViewModel.selectPeriod
 * @see CourierStatisticsViewModel.reloadSelectedPeriod
 */
class CourierStatisticsViewModel(
    private val initialPeriodLength: CourierStatisticsPeriod.Length,
    private val courierProvider: CourierProvider,
    private val appConfigProvider: AppConfigProvider,
    private val courierStatisticsProvider: CourierStatisticsProvider,
    private val currencyFormat: CurrencyFormatUtils,
    private val pointsFormatProvider: PointsFormatProvider,
    private val apiTemplateFormatter: ApiTemplateFormatter,
    private val dateTimeFormatter: DateTimeFormatter,
    private val clock: DateTimeProvider,
    private val screenFactory: StatisticsLinkFactory,
    private val router: Router,
    private val strings: StringResources
) : ViewModel<CourierStatisticsState, CourierStatisticsViewModel.Event>() {

    /**
     * One-shot effects delivered through sendEffect; loadStatistics is the only sender, and only
     * for failures of the period that is still selected.
     */
    sealed interface Event {
        data class ShowSnackbar(
            val message: String,
            val style: SnackbarPlus.Style
        ) : Event
    }

    /**
     * What the period switcher has checked: a regular length, or the summary tab. The summary tab
     * starts no load and leaves periodByLength untouched, so a later PeriodTap restores the
     * earlier anchor.
     */
    private sealed interface PeriodSelection {
        data class RegularPeriod(val length: CourierStatisticsPeriod.Length) : PeriodSelection
        object SummarySelection : PeriodSelection
    }

    /**
     * Graph data for one length, shared by every anchor of that length. Loading with isStalled
     * false renders as an empty block, and with true as a spinner.
     */
    private sealed interface EarningsState {
        object EmptyEarnings : EarningsState
        data class Loading(val isStalled: Boolean) : EarningsState
        data class Loaded(
            val totalEarningsByPeriodStart: Map<LocalDate, BigDecimal>
        ) : EarningsState
        data class Error(val error: ApiError) : EarningsState
    }

    /**
     * Detail data for one exact period (length plus anchor). A Loaded length whose exact period is
     * not Loaded still shows its graph, with blank totals and no breakdowns.
     */
    private sealed interface LoadState {
        object IdleState : LoadState
        data class Loading(val isStalled: Boolean) : LoadState
        data class Loaded(val statistics: CourierStatistics) : LoadState
        data class Error(val error: ApiError) : LoadState
    }

    /**
     * Fixed order of the switcher buttons and the keys of periodByLength, lengthStates and the
     * earnings map; the exhaustive whens over Length list these same three values.
     */
    private val periodLengths: List<CourierStatisticsPeriod.Length> = listOf(
        CourierStatisticsPeriod.Length.DAY,
        CourierStatisticsPeriod.Length.WEEK,
        CourierStatisticsPeriod.Length.MONTH,
    )

    /**
     * Starts on the initial length, so onFirstAttach finds a regular selection to load on the
     * first attach.
     */
    private var selection: PeriodSelection = PeriodSelection.RegularPeriod(initialPeriodLength)
    /**
     * Remembers the anchor last chosen for each length; all start at Latest, and only
     * changeSelectedPeriod replaces an entry.
     */
    private var periodByLength = periodLengths.associateWith { CourierStatisticsPeriod(it, CourierStatisticsPeriod.Anchor.Latest) }
    /**
     * Replaced as a whole through putLengthState rather than mutated; every length starts as
     * EmptyEarnings.
     */
    private var lengthStates = periodLengths.associateWith<CourierStatisticsPeriod.Length, EarningsState> { EarningsState.EmptyEarnings }
    /**
     * Gains an entry for each distinct period that starts loading and never loses one, so a period
     * seen before keeps showing its Loaded data while it reloads.
     */
    private var periodStates = emptyMap<CourierStatisticsPeriod, LoadState>()

    /**
     * Built before any load, so every length is EmptyEarnings here; real data arrives later
     * through setState calls in loadStatistics.
     */
    override fun createInitialState() = CourierStatisticsState(
        title = strings.getString(StatisticsStrings.s_title),
        debtMessage = buildDebtMessage(),
        periodOptions = buildPeriodOptions(),
        earnings = buildEarningsStates(),
        tenure = buildTenure()
    )

    override fun onFirstAttach() {
        super.onFirstAttach()
        // Loads the stored Latest period of the initial length directly, without
        // changeSelectedPeriod, because the initial state already holds options for this
        // selection.
        val selectedPeriod = (selection as? PeriodSelection.RegularPeriod)
            ?.let { periodByLength[it.length]!! }
        selectedPeriod?.let { period -> launch { loadStatistics(period) } }
    }

    override fun onCleared() {
        // Cancels the provider's pending requests when the screen goes.
        courierStatisticsProvider.cancel()
        super.onCleared()
    }

    fun close() {
        router.exit()
    }

    /** Selects [period]; a picked anchor on the latest loaded date becomes the latest anchor. */
    fun selectPeriod(period: CourierStatisticsPeriod) {
        // Treats the first key of the loaded map as the newest period start; buildEarningsChart
        // marks the latest point by the same order. Null while this length has no Loaded data.
        val latestPeriod = (lengthStates[period.length] as? EarningsState.Loaded)
            ?.totalEarningsByPeriodStart
            ?.keys
            ?.firstOrNull()
        // Picking the newest point collapses to the Latest anchor, so it reuses entries stored
        // under Latest. Example: with first key D, a picked anchor on D becomes (length, Latest);
        // any other date keeps the picked anchor.
        val updatedAnchor = if (period.anchor is CourierStatisticsPeriod.Anchor.Picked && period.anchor.date == latestPeriod) {
            CourierStatisticsPeriod(period.length, CourierStatisticsPeriod.Anchor.Latest)
        } else {
            period
        }
        changeSelectedPeriod(updatedAnchor)
    }

    fun onOptionSelected(option: GraphPointTap) {
        when {
            option is GraphPointTap.SummaryTap -> {
                // Only the switcher is rebuilt. Earnings entries keep their state, and
                // buildLengthState now renders every length with its Latest anchor.
                selection = PeriodSelection.SummarySelection
                setState { copy(periodOptions = buildPeriodOptions()) }
            }
            option is GraphPointTap.PeriodTap -> {
                // Restores the anchor last chosen for this length and reloads it, even if that
                // length is already Loaded.
                changeSelectedPeriod(periodByLength[option.length]!!)
            }
        }
    }

    /**
     * Re-runs the load for the stored period of the selected length, and does nothing while the
     * summary tab is selected. Loaded data stays during the reload and is replaced only on success
     * or by an API_METHOD_NOT_ALLOWED error.
     */
    fun reloadSelectedPeriod() {
        (selection as? PeriodSelection.RegularPeriod)
            ?.let { changeSelectedPeriod(periodByLength[it.length]!!) }
    }

    fun openLink(link: String) {
        router.navigateTo(screenFactory.createStatisticsLinkScreen(link))
    }

    /**
     * Splits the time since registration into whole years, then months, then leftover days. Each
     * part is counted from the join date advanced by the earlier parts, so together they add up to
     * today.
     */
    private fun buildTenure(): SummaryData {
        val joinTime = getCourierModel().registeredAt
        // A courier without registeredAt gets a zero tenure and today as the since date.
        val from = joinTime?.toLocalDate() ?: clock.today()
        val to = clock.today()
        val years = Years.yearsBetween(from, to).years
        val months = Months.monthsBetween(from.plusYears(years), to).months
        // Example: 4 years, 1 month and 25 days after joining, years is 4. Months counts from the
        // join date plus 4 years and gives 1. Days counts from the join date plus 4 years and 1
        // month and gives 25.
        val days = Days.daysBetween(from.plusYears(years).plusMonths(months), to).days

        return SummaryData(
            title = strings.getString(StatisticsStrings.s_summary_title),
            tenureYears = years,
            tenureYearsMeasure = if (years >= 5) {
                strings.getString(StatisticsStrings.s_graph_overall_measure_years_many)
            } else {
                strings.getString(StatisticsStrings.s_graph_overall_measure_years_few)
            },
            tenureMonths = months,
            tenureMonthsMeasure = strings.getString(StatisticsStrings.s_graph_overall_measure_months),
            tenureDays = days,
            tenureDaysMeasure = strings.getString(StatisticsStrings.s_graph_overall_measure_days),
            dateMessage = strings.format(StatisticsStrings.s_since, "date" to dateTimeFormatter.format(DateTimeFormat.DATE_MEDIUM, from)),
            totalEarnings = strings.getString(StatisticsStrings.s_earned_label),
            totalEarningsValue = currencyFormat.formatAmount(getCourierModel().statistics.earnedAllTime),
            totalPoints = strings.getString(StatisticsStrings.s_statistics_achievements),
            totalPointsValue = pointsFormatProvider.format(getCourierModel().statistics.earnedAllTimePoints),
            totalOrders = strings.getString(StatisticsStrings.s_orders_label),
            totalOrdersValue = getCourierModel().statistics.totalOrdersCount.toString(),
            calendarNotice = strings.getString(StatisticsStrings.s_calendar_warning).takeIf { it.isNotBlank() }
        )
    }

    /**
     * Returns null when the config disables the warning; otherwise it returns a message only when
     * the balance is strictly below the threshold.
     */
    private fun buildDebtMessage(): String? {
        val balanceLimit = appConfigProvider.getConfig()
            .takeIf { it.isDebtWarningEnabled }
            ?.debtWarningThreshold
            ?: return null

        val balance = getCourierModel().balanceTotal
        // The whole balance, not the gap to the limit, is shown as the debt. Example: with limit
        // 0, a balance of −500 shows −500, and a balance equal to the limit shows nothing.
        val debt = balance.takeIf { balanceLimit > balance }

        return debt?.let {
            strings.format(StatisticsStrings.s_debt_message, mapOf("debt" to currencyFormat.formatAmount(debt)))
        }
    }

    /**
     * Always three period taps in periodLengths order, followed by the summary tap, with exactly
     * one checked: the selected length or the summary.
     */
    private fun buildPeriodOptions(): List<GraphPointTap> {
        val selectedPeriodLength = (selection as? PeriodSelection.RegularPeriod)?.length
        val toggleableOptions = periodLengths
            .map { option ->
                val label = when (option) {
                    CourierStatisticsPeriod.Length.DAY -> strings.getString(StatisticsStrings.s_period_day)
                    CourierStatisticsPeriod.Length.WEEK -> strings.getString(StatisticsStrings.s_period_week)
                    CourierStatisticsPeriod.Length.MONTH -> strings.getString(StatisticsStrings.s_period_month)
                }
                GraphPointTap.PeriodTap(
                    length = option,
                    label = label,
                    isChecked = option == selectedPeriodLength
                )
            }
        val summaryButton = GraphPointTap.SummaryTap(
            label = strings.getString(StatisticsStrings.s_graph_overall_title),
            isChecked = selection is PeriodSelection.SummarySelection
        )

        return toggleableOptions + summaryButton
    }

    private fun buildEarningsStates(): Map<CourierStatisticsPeriod.Length, PeriodEarnings> = periodLengths
        .associateWith { option -> buildLengthState(option) }

    /**
     * Maps one length's states to its UI block. The graph comes from the data shared by the whole
     * length; the title, totals and breakdowns come from the exact selected period.
     */
    private fun buildLengthState(length: CourierStatisticsPeriod.Length): PeriodEarnings {
        // With the summary selected, each length falls back to its Latest period instead of its
        // stored anchor.
        val selectedPeriod = (selection as? PeriodSelection.RegularPeriod)
            ?.let { periodByLength[length]!! }
            ?: CourierStatisticsPeriod(length, CourierStatisticsPeriod.Anchor.Latest)

        // lengthStates holds every length from construction, so this lookup finds an entry.
        return when (val lengthState = lengthStates[length]!!) {
            is EarningsState.EmptyEarnings -> PeriodEarnings.Empty

            is EarningsState.Error -> PeriodEarnings.Failed(
                message = getErrorMessage(lengthState.error, strings),
                retryTitle = strings.getString(StatisticsStrings.s_reload)
            )

            is EarningsState.Loading -> {
                // A spinner appears only once loadStatistics sets the stalled flag; before that
                // the block is empty.
                if (lengthState.isStalled) {
                    PeriodEarnings.Loading
                } else {
                    PeriodEarnings.Empty
                }
            }

            is EarningsState.Loaded -> {
                // The graph is null when the map is empty or when details are hidden for this
                // courier.
                val graph = buildEarningsChart(selectedPeriod, lengthState.totalEarningsByPeriodStart)
                    .takeIf { shouldShowDetails() }

                // A period never requested counts as idle and renders like a load in progress, but
                // without the background flag.
                val periodState = periodStates[selectedPeriod] ?: LoadState.IdleState

                // Without a picked date the title shows the latest loaded period, or today when none is loaded
                val titleDate = selectedPeriod.anchor.date
                    ?: lengthState.totalEarningsByPeriodStart.keys.maxOrNull() ?: clock.today()

                when (periodState) {
                    is LoadState.Loaded -> {
                        val statistics = periodState.statistics

                        // The earnings breakdown follows shouldShowDetails, while orders and
                        // timeslots are always included; any section with no rows is dropped.
                        PeriodEarnings.Loaded(
                            title = formatPeriodTitle(selectedPeriod.length, titleDate),
                            summary = PeriodEarnings.Loaded.Summary(
                                totalEarningsLabel = strings.getString(StatisticsStrings.s_period_earnings_label),
                                totalEarningsValue = currencyFormat.formatAmount(statistics.totalEarnings),
                                totalPointsLabel = strings.getString(StatisticsStrings.s_period_achievements_label),
                                totalPointsValue = pointsFormatProvider.format(statistics.totalPoints)
                            ).takeIf { shouldShowDetails() },
                            graph = graph,
                            breakdowns = listOfNotNull(
                                buildBreakdownSection("earnings", statistics.earningsTemplate, statistics.earningsItems).takeIf { shouldShowDetails() },
                                buildBreakdownSection("orders", statistics.ordersTemplate, statistics.ordersItems),
                                buildBreakdownSection("timeslots", statistics.timeslotsTemplate, statistics.timeslotsItems),
                            ),
                            isUpdatingInBackground = false
                        )
                    }

                    is LoadState.Loading, is LoadState.Error, is LoadState.IdleState -> {
                        // Keeps the title and graph on screen while the exact period loads or
                        // fails, with blank totals; isUpdatingInBackground is true only for
                        // Loading.
                        PeriodEarnings.Loaded(
                            title = formatPeriodTitle(selectedPeriod.length, titleDate),
                            summary = PeriodEarnings.Loaded.Summary(
                                totalEarningsLabel = strings.getString(StatisticsStrings.s_period_earnings_label),
                                totalEarningsValue = "",
                                totalPointsLabel = strings.getString(StatisticsStrings.s_period_achievements_label),
                                totalPointsValue = ""
                            ).takeIf { shouldShowDetails() },
                            graph = graph,
                            breakdowns = emptyList(),
                            isUpdatingInBackground = periodState is LoadState.Loading,
                        )
                    }
                }
            }
        }
    }

    /**
     * DAY gives the weekday and day of month; WEEK gives the start month with the first and last
     * day; MONTH gives month and year. A week that crosses months shows only the start's month.
     */
    private fun formatPeriodTitle(length: CourierStatisticsPeriod.Length, start: LocalDate): String = when (length) {
        CourierStatisticsPeriod.Length.DAY -> "${dateTimeFormatter.format(DateTimeFormat.WEEK_DAY, start)}, ${dateTimeFormatter.format(DateTimeFormat.DAY_OF_MONTH_SHORTEST, start)}"
        CourierStatisticsPeriod.Length.WEEK -> {
            // A week covers seven days, from start through start plus six.
            val end = start.plusDays(6)

            val monthAndFirstDate = StringUtils
                .capitalizeFirst(dateTimeFormatter.format(DateTimeFormat.MONTH_NOMINATIVE, start)) + " " +
                dateTimeFormatter.format(DateTimeFormat.DAY_OF_MONTH_SHORTEST, start)

            "$monthAndFirstDate-${dateTimeFormatter.format(DateTimeFormat.DAY_OF_MONTH_SHORTEST, end)}"
        }
        CourierStatisticsPeriod.Length.MONTH -> {
            StringUtils.capitalizeFirst(dateTimeFormatter.format(DateTimeFormat.MONTH_NOMINATIVE, start)) + " " +
                start.year
        }
    }

    /** Chart points follow the reversed key order of [totalEarningsByPeriodStart]. */
    private fun buildEarningsChart(
        period: CourierStatisticsPeriod,
        totalEarningsByPeriodStart: Map<LocalDate, BigDecimal>
    ): PeriodEarnings.Loaded.GraphData? {
        // An empty map yields no graph, which also keeps maxOrNull!! below from meeting null.
        if (totalEarningsByPeriodStart.isEmpty()) return null

        val maxValue = totalEarningsByPeriodStart.values.maxOrNull()!!
        val maxValueLabel = currencyFormat.formatAmount(maxValue)

        return PeriodEarnings.Loaded.GraphData(
            maxValue = maxValue,
            maxValueLabel = maxValueLabel,
            points = totalEarningsByPeriodStart.keys
                .toList()
                .reversed()
                .mapIndexed { i, start ->
                    val end = when (period.length) {
                        CourierStatisticsPeriod.Length.DAY -> start
                        // Each point spans its whole period: a week ends six days after its start,
                        // and a month ends on the day before the next month's start.
                        CourierStatisticsPeriod.Length.WEEK -> start.plusWeeks(1).minusDays(1)
                        CourierStatisticsPeriod.Length.MONTH -> start.plusMonths(1).minusDays(1)
                    }
                    // The key comes from the same map, so the lookup finds a value.
                    val value = totalEarningsByPeriodStart[start]!!

                    val secondaryLabel = when (period.length) {
                        CourierStatisticsPeriod.Length.DAY -> dateTimeFormatter.format(DateTimeFormat.WEEK_DAY_SHORT, start)
                        CourierStatisticsPeriod.Length.WEEK -> dateTimeFormatter.format(DateTimeFormat.MONTH_SHORT, start)
                        CourierStatisticsPeriod.Length.MONTH -> dateTimeFormatter.format(DateTimeFormat.MONTH_SHORT, start)
                    }
                    val tertiaryLabel = when (period.length) {
                        CourierStatisticsPeriod.Length.DAY -> dateTimeFormatter.format(DateTimeFormat.DAY_OF_MONTH_SHORTEST, start)
                        CourierStatisticsPeriod.Length.WEEK -> "${dateTimeFormatter.format(DateTimeFormat.DAY_OF_MONTH_SHORTEST, start)}-${dateTimeFormatter.format(DateTimeFormat.DAY_OF_MONTH_SHORTEST, end)}"
                        // Monthly points carry no third label.
                        CourierStatisticsPeriod.Length.MONTH -> ""
                    }

                    PeriodEarnings.Loaded.GraphData.GraphPoint(
                        primaryLabel = start,
                        end = end,
                        value = value,
                        secondaryLabel = secondaryLabel,
                        tertiaryLabel = tertiaryLabel,
                        isSelected = if (period.anchor is CourierStatisticsPeriod.Anchor.Picked) {
                            // A picked anchor marks the point whose start equals its date; if no
                            // start matches, no point is selected.
                            start == period.anchor.date
                        } else {
                            // With the Latest anchor, the last point after reversal is selected,
                            // which is the map's first key. Example: keys [k0, k1, k2] reverse to
                            // [k2, k1, k0], and index 2 = size − 1 selects k0.
                            i == totalEarningsByPeriodStart.size - 1
                        }
                    )
                }
        )
    }

    /**
     * mapValues rewrites only existing keys, so a length missing from lengthStates is ignored; a
     * new map is assigned on each call.
     */
    private fun putLengthState(length: CourierStatisticsPeriod.Length, state: EarningsState) {
        lengthStates = lengthStates.mapValues { (entryLength, entryState) ->
            if (entryLength == length) state else entryState
        }
    }

    /** Won't overwrite if [EarningsState.Loaded] */
    private fun putLengthStateUnlessLoaded(length: CourierStatisticsPeriod.Length, state: EarningsState) {
        // Keeps graph data on screen during reloads and during errors other than
        // method-not-allowed.
        if (lengthStates[length] !is EarningsState.Loaded) {
            putLengthState(length, state)
        }
    }

    /**
     * Replaces the value when the period is already a key, and otherwise adds a new entry;
     * CourierStatisticsPeriod equality decides which.
     */
    private fun putPeriodState(period: CourierStatisticsPeriod, state: LoadState) {
        periodStates = when {
            periodStates.containsKey(period) -> periodStates
                .mapValues { (entryPeriod, entryState) ->
                    if (entryPeriod == period) state else entryState
                }
            else -> periodStates + (period to state)
        }
    }

    /** Won't overwrite if [LoadState.Loaded] */
    private fun putPeriodStateUnlessLoaded(period: CourierStatisticsPeriod, state: LoadState) {
        // Keeps loaded details visible while the same period reloads or fails.
        if (periodStates[period] !is LoadState.Loaded) {
            putPeriodState(period, state)
        }
    }

    /**
     * Records the length, stores the anchor, refreshes the switcher, then loads. The selection is
     * set before loading so a failing loadStatistics can tell whether its period is still
     * selected.
     */
    private fun changeSelectedPeriod(period: CourierStatisticsPeriod) {
        selection = PeriodSelection.RegularPeriod(period.length)

        periodByLength = periodByLength.mapValues { (length, entryPeriod) ->
            if (length == period.length) period else entryPeriod
        }

        setState { copy(periodOptions = buildPeriodOptions()) }

        // Each call starts a new coroutine, and this method cancels no earlier load, so an earlier
        // request can still complete and write its result.
        launch { loadStatistics(period) }
    }

    /**
     * Moves one request through both state maps: Loading unless already Loaded, then possibly
     * stalled, then Loaded or Error, re-rendering earnings after each step.
     */
    private suspend fun loadStatistics(period: CourierStatisticsPeriod) {
        try {
            putLengthStateUnlessLoaded(period.length, EarningsState.Loading(isStalled = false))
            putPeriodStateUnlessLoaded(period, LoadState.Loading(isStalled = false))
            setState { copy(earnings = buildEarningsStates()) }

            // operation switches entries that are still Loading to their stalled variant and
            // re-renders, turning the empty block into a spinner; block awaits the provider's Rx
            // request.
            val statistics = asyncWithDelayedProgress(
                operation = {
                    val entryState = lengthStates[period.length]
                    val entryPeriodState = periodStates[period]

                    if (entryState is EarningsState.Loading) {
                        putLengthState(period.length, entryState.copy(isStalled = true))
                    }

                    if (entryPeriodState is LoadState.Loading) {
                        putPeriodState(period, entryPeriodState.copy(isStalled = true))
                    }

                    setState { copy(earnings = buildEarningsStates()) }
                },
                block = { courierStatisticsProvider.get(period).await() }
            ).await()

            // Results are stored under the length and period reported in the response, not the
            // requested ones.
            putLengthState(
                statistics.length,
                EarningsState.Loaded(totalEarningsByPeriodStart = statistics.totalEarningsByPeriodStart)
            )
            putPeriodState(statistics.period, LoadState.Loaded(statistics))
            setState { copy(earnings = buildEarningsStates()) }
        } catch (e: CancellationException) {
            // cancellation is not treated as a failure
        } catch (e: Exception) {
            Log.error("Failed to load statistics", e)

            // Any exception other than ApiException becomes an UNKNOWN_ERROR ApiError, which
            // getErrorMessage maps to the retry or generic text according to isRetryable.
            val error = (e as? ApiException)?.error ?: ApiError(setOf(ApiErrorCode.UNKNOWN_ERROR))

            // A method-not-allowed error replaces even Loaded data, so the block switches to the
            // failure view; other errors leave Loaded data in place.
            if (error.code == ApiErrorCode.API_METHOD_NOT_ALLOWED) {
                putLengthState(period.length, EarningsState.Error(error = error))
                putPeriodState(period, LoadState.Error(error = error))
            } else {
                putLengthStateUnlessLoaded(period.length, EarningsState.Error(error = error))
                putPeriodStateUnlessLoaded(period, LoadState.Error(error = error))
            }

            setState { copy(earnings = buildEarningsStates()) }

            // True only when a regular length is selected and its stored period equals the failed
            // one, so a failure of a period the user has left shows no snackbar.
            val isActuallySelectedPeriod = period == (selection as? PeriodSelection.RegularPeriod)
                ?.let { periodByLength[it.length] }

            // No snackbar while the period still holds Loaded data; the failure is then only
            // logged.
            if (isActuallySelectedPeriod && periodStates[period] !is LoadState.Loaded) {
                sendEffect(
                    Event.ShowSnackbar(
                        message = getErrorMessage(error, strings),
                        style = SnackbarPlus.Style.ERROR
                    )
                )
            }
        }
    }

    /**
     * Summary, graph and earnings breakdown are hidden from a courier whose statistics are hidden.
     */
    private fun shouldShowDetails() = !getCourierModel().entity.isStatisticsHidden

    /**
     * Needs the provider to hold a courier, since !! throws NullPointerException on null. Each
     * helper calls it again, so each reads the courier the provider holds at that moment.
     */
    private fun getCourierModel(): CourierWithRelations = courierProvider.getCourier()!!

    /**
     * Returns null for an empty item list, so listOfNotNull drops the section; items without an
     * icon name get a null icon.
     */
    private fun buildBreakdownSection(type: String, template: ApiTemplate?, items: List<CourierStatistics.Item>): PeriodEarnings.Loaded.Breakdown? {
        return PeriodEarnings.Loaded.Breakdown(
            type = type,
            title = apiTemplateFormatter.format(template),
            rows = items.map { item ->
                PeriodEarnings.Loaded.Breakdown.BreakdownRow(
                    icon = item.icon?.let { iconName -> DetailIconMapper.resId(iconName) },
                    value = apiTemplateFormatter.format(item.valueTemplate),
                    label = apiTemplateFormatter.format(item.labelTemplate)
                )
            }
        ).takeIf { it.rows.isNotEmpty() }
    }

    /**
     * Method-not-allowed is checked before isRetryable, so it gets its own message even when the
     * error is retryable.
     */
    private fun getErrorMessage(error: ApiError, strings: StringResources) = when {
        error.code == ApiErrorCode.API_METHOD_NOT_ALLOWED -> strings.getString(StatisticsStrings.s_error_403)
        error.isRetryable -> strings.getString(StatisticsStrings.s_error_retry)
        else -> strings.getString(StatisticsStrings.s_error_generic)
    }
}
