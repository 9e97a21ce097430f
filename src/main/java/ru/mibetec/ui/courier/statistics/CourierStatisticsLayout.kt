/*
 * Draws the courier statistics screen in Compose from one CourierStatisticsState and reports every
 * tap through callbacks without ever changing the state. courierStatisticsView lays out the header
 * and the option chips and drives a HorizontalPager whose pages match periodOptions one to one.
 * Picking a chip and swiping a page stay in step through the checked option, so the caller must
 * answer onOptionSelected with a new state that checks that option. A period page draws its
 * PeriodEarnings through periodPage, the summary page uses showAllTimeData, and both use
 * showTotalEarning for their two side-by-side totals.
 */
package ru.mibetec.ui.courier.statistics

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.borzodelivery.base.ui.compose.components.Button
import com.borzodelivery.base.ui.compose.components.Icon
import com.borzodelivery.base.ui.compose.components.IconTint
import com.borzodelivery.base.ui.compose.components.LinkableText
import com.borzodelivery.base.ui.compose.theme.DesignTheme
import com.borzodelivery.base.ui.compose.theme.invoke
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import kotlinx.coroutines.flow.collect
import ru.mibetec.model.courier.statistics.local.CourierStatisticsPeriod
import ru.mibetec.ui.courier.statistics.CourierStatisticsState.GraphPointTap
import ru.mibetec.ui.courier.statistics.CourierStatisticsState.PeriodEarnings

/**
 * The statistics screen: a bar with the title and back, the debt message, the options row and a
 * page per option (a period length's earnings, or the all-time summary), swiped or picked.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
fun courierStatisticsView(
    state: CourierStatisticsState,
    onLinkSelected: (String) -> Unit,
    onOptionSelected: (GraphPointTap) -> Unit,
    onPeriodLengthSelected: (CourierStatisticsPeriod) -> Unit,
    onReloadPeriodClick: () -> Unit,
    onBackPressed: () -> Unit,
) = DesignTheme {
    // The column fills the screen, and the pager below takes whatever height the header, debt
    // message and chips leave through weight(1f).
    Column(modifier = Modifier.fillMaxSize().background(DesignTheme.colors.surface)) {
        Row(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            // A plain arrow glyph serves as the back control; tapping it only calls onBackPressed.
            Text(text = "←", style = DesignTheme.typography.headline.large, modifier = Modifier.clickable(onClick = onBackPressed))
            Spacer(modifier = Modifier.width(16.dp))
            Text(text = state.title, style = DesignTheme.typography.headline.large)
        }
        // This is drawn only when debtMessage is non-null. A null message emits no Text, so it
        // leaves no gap.
        state.debtMessage?.let { message ->
            Text(
                text = message,
                style = DesignTheme.typography.p2.medium.copy(color = DesignTheme.colors.onWarning),
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
            )
        }
        // One chip per option, in the same order as the pager's pages, so option index i is page
        // i.
        Row(modifier = Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // A chip only reports the tap. It looks checked once the caller sends a state with
            // isChecked set on it, and then it fills with the primary colour and switches its
            // label to the surface colour. Unchecked chips sit on the divider colour.
            state.periodOptions.forEach { option ->
                Surface(
                    modifier = Modifier.clickable { onOptionSelected(option) },
                    shape = RoundedCornerShape(16.dp),
                    color = if (option.isChecked) DesignTheme.colors.primary else DesignTheme.colors.divider,
                ) {
                    Text(
                        text = option.label,
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                        style = DesignTheme.typography.p2.medium.copy(
                            color = if (option.isChecked) DesignTheme.colors.surface else DesignTheme.colors.mainTextPrimary
                        ),
                    )
                }
            }
        }
        // initialPage only places a newly created pager state. Later changes of selectedPage reach
        // the pager through the effect below.
        val pagerState = rememberPagerState(pageCount = state.periodOptions.size, initialPage = state.selectedPage)
        // A picked option turns the pager to its page; a page swiped to selects its option.
        LaunchedEffect(state.selectedPage) {
            // The effect restarts whenever selectedPage changes and cancels the previous
            // collector. The guard skips the scroll when a swipe has already put the pager on that
            // page.
            if (pagerState.currentPage != state.selectedPage) pagerState.scrollToPage(state.selectedPage)
            // snapshotFlow emits the current page at once and on each change, and only a page
            // other than the checked one is reported. For example, with options Day, Week and
            // Summary and Week checked, selectedPage is 1. Swiping to page 2 reports Summary. The
            // new state has selectedPage 2, the effect restarts, and the first emission of 2
            // matches, so nothing is reported twice.
            snapshotFlow { pagerState.currentPage }.collect { page ->
                if (page != state.selectedPage) onOptionSelected(state.periodOptions[page])
            }
        }
        // Each page chooses its content by the option's type. A PeriodTap's length must be a key
        // of earnings, because getValue throws otherwise. A tapped graph column becomes a period
        // of that page's length anchored at the column's date, which is passed to
        // onPeriodLengthSelected.
        HorizontalPager(state = pagerState, modifier = Modifier.fillMaxWidth().weight(1f)) { page ->
            when (val option = state.periodOptions[page]) {
                is GraphPointTap.PeriodTap -> periodPage(
                    earnings = state.earnings.getValue(option.length),
                    onColumnClicked = { date ->
                        onPeriodLengthSelected(CourierStatisticsPeriod(option.length, CourierStatisticsPeriod.Anchor.Picked(date)))
                    },
                    onLinkSelected = onLinkSelected,
                    onReloadPeriodClick = onReloadPeriodClick,
                )
                is GraphPointTap.SummaryTap -> showAllTimeData(summary = state.tenure)
            }
        }
    }
}

/**
 * Draws one period length's page according to its PeriodEarnings state, and every branch fills the
 * whole page.
 */
@Composable
private fun periodPage(
    earnings: PeriodEarnings,
    onColumnClicked: (org.joda.time.LocalDate) -> Unit,
    onLinkSelected: (String) -> Unit,
    onReloadPeriodClick: () -> Unit,
) {
    // Empty is a blank page and Loading a centred spinner. Failed shows the message and a
    // full-width button whose tap calls onReloadPeriodClick, so the caller decides which period to
    // reload.
    when (earnings) {
        is PeriodEarnings.Empty -> Box(modifier = Modifier.fillMaxSize())
        is PeriodEarnings.Loading -> Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
        is PeriodEarnings.Failed -> Column(
            modifier = Modifier.fillMaxSize().padding(16.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(text = earnings.message, style = DesignTheme.typography.body.regular)
            Spacer(modifier = Modifier.height(16.dp))
            DesignTheme.Button(text = earnings.retryTitle, onClick = onReloadPeriodClick, modifier = Modifier.fillMaxWidth())
        }
        is PeriodEarnings.Loaded -> Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
            // The loaded page scrolls as a whole. The title comes first, and the thin
            // indeterminate bar below it appears only while isUpdatingInBackground, so the old
            // figures stay visible during a refresh.
            Text(text = earnings.title, style = DesignTheme.typography.heading.h2, modifier = Modifier.padding(16.dp))
            if (earnings.isUpdatingInBackground) LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            // Summary and graph are each skipped when null. The same background flag greys the
            // summary values through isLoading.
            earnings.summary?.let { summary ->
                showTotalEarning(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    startSlot = summary.totalEarningsLabel,
                    startSlotValue = summary.totalEarningsValue,
                    endSlot = summary.totalPointsLabel,
                    endSlotValue = summary.totalPointsValue,
                    isLoading = earnings.isUpdatingInBackground,
                )
            }
            // The spacer sits inside the let, so a hidden graph also drops its gap.
            earnings.graph?.let { graph ->
                Spacer(modifier = Modifier.height(16.dp))
                CourierStatisticsGraph(graph = graph, onColumnClicked = onColumnClicked)
            }
            // Each breakdown is a heading followed by its rows in list order, and a breakdown with
            // no rows shows only its heading.
            earnings.breakdowns.forEach { breakdown ->
                Text(
                    text = breakdown.title,
                    style = DesignTheme.typography.subtitle.medium,
                    modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 24.dp, bottom = 8.dp),
                )
                breakdown.rows.forEach { row ->
                    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                        // The icon and its 8 dp gap appear only when the row has a drawable;
                        // otherwise the row starts with the label.
                        row.icon?.let { icon ->
                            DesignTheme.Icon(icon = icon, tint = IconTint.PRIMARY)
                            Spacer(modifier = Modifier.width(8.dp))
                        }
                        // The label takes the width left by the icon and the value, which keeps
                        // the value at the row's end. Links in the label are drawn in the primary
                        // colour, and a tapped link's string goes to onLinkSelected.
                        DesignTheme.LinkableText(
                            modifier = Modifier.weight(1f),
                            text = row.label,
                            linkStyle = DesignTheme.typography.p2.regular.copy(color = DesignTheme.colors.primary),
                            textColor = DesignTheme.colors.mainTextPrimary,
                            onLinkClicked = onLinkSelected,
                        )
                        Text(text = row.value, style = DesignTheme.typography.p2.medium)
                    }
                }
            }
        }
    }
}

/** Since when the courier works with the service, in years, months and days, and the all-time totals. */
@Composable
fun showAllTimeData(summary: CourierStatisticsState.SummaryData) {
    // Padding comes after verticalScroll, so it lies inside the scrolled content and scrolls with
    // it.
    Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
        Text(text = summary.title, style = DesignTheme.typography.subtitle.regular)
        // Bottom alignment sets each smaller measure word level with the bottom of its larger
        // number. For example, 2 years, 3 months and 10 days are drawn as 2, years, 3, months, 10,
        // days, with 12 dp after each measure.
        Row(verticalAlignment = Alignment.Bottom) {
            listOf(
                summary.tenureYears to summary.tenureYearsMeasure,
                summary.tenureMonths to summary.tenureMonthsMeasure,
                summary.tenureDays to summary.tenureDaysMeasure,
            ).forEach { (value, measure) ->
                Text(text = value.toString(), style = DesignTheme.typography.heading.h2)
                Text(text = measure, style = DesignTheme.typography.body.regular, modifier = Modifier.padding(start = 4.dp, end = 12.dp))
            }
        }
        Text(text = summary.dateMessage, style = DesignTheme.typography.caption.secondary)
        Spacer(modifier = Modifier.height(16.dp))
        // isLoading is always false here, because SummaryData has no background-update flag.
        showTotalEarning(
            startSlot = summary.totalEarnings,
            startSlotValue = summary.totalEarningsValue,
            endSlot = summary.totalPoints,
            endSlotValue = summary.totalPointsValue,
            isLoading = false,
        )
        Spacer(modifier = Modifier.height(16.dp))
        Text(text = summary.totalOrders, style = DesignTheme.typography.caption.secondary)
        Text(text = summary.totalOrdersValue, style = DesignTheme.typography.subtitle.medium)
        // The notice and its gap appear only when calendarNotice is non-null.
        summary.calendarNotice?.let { notice ->
            Spacer(modifier = Modifier.height(16.dp))
            Text(text = notice, style = DesignTheme.typography.caption.secondary)
        }
    }
}

/** Two cards side by side, each a label over its value; the values fade while [isLoading]. */
@Composable
fun showTotalEarning(
    modifier: Modifier = Modifier,
    startSlot: String,
    startSlotValue: String,
    endSlot: String,
    endSlotValue: String,
    isLoading: Boolean,
) {
    // Both cards take weight(1f), so they split the width equally, less the 8 dp gap, whatever the
    // text lengths. The caller's modifier is applied before fillMaxWidth.
    Row(modifier = modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        listOf(startSlot to startSlotValue, endSlot to endSlotValue).forEach { (label, value) ->
            Surface(modifier = Modifier.weight(1f), shape = DesignTheme.shapes.medium, color = DesignTheme.colors.divider) {
                ConstraintLayout(modifier = Modifier.padding(12.dp)) {
                    // The label is pinned to the card's top start, and the value sits 4 dp below
                    // the label's bottom, also aligned to the start.
                    val (labelRef, valueRef) = createRefs()
                    Text(
                        text = label,
                        style = DesignTheme.typography.caption.secondary,
                        modifier = Modifier.constrainAs(labelRef) {
                            start.linkTo(parent.start)
                            top.linkTo(parent.top)
                        },
                    )
                    Text(
                        text = value,
                        style = DesignTheme.typography.subtitle.medium.let { if (isLoading) it.copy(color = DesignTheme.colors.mainTextSecondary) else it },
                        modifier = Modifier.constrainAs(valueRef) {
                            start.linkTo(parent.start)
                            top.linkTo(labelRef.bottom, margin = 4.dp)
                        },
                    )
                }
            }
        }
    }
}
