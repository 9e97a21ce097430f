/*
 * Gathers every string id the statistics screen uses into one class, so that screen's code names
 * them here rather than on R. The fields are in alphabetical order. They cover the calendar
 * warning, the debt and "since" texts, the earned, orders and period labels, and three error texts
 * with a reload action. They also hold the titles of the screen, its summary, its achievements and
 * its overall graph.
 */
package resources;

import com.zenberel.delivery.R;

/** String ids of the statistics screen the code reads by name, each equal to its R value. */
public abstract class StatisticsStrings {
    public static final int s_calendar_warning = R.string.s_calendar_warning;
    public static final int s_debt_message = R.string.s_debt_message;
    public static final int s_earned_label = R.string.s_earned_label;
    public static final int s_error_403 = R.string.s_error_403;
    public static final int s_error_generic = R.string.s_error_generic;
    public static final int s_error_retry = R.string.s_error_retry;
    /**
     * The overall graph's measure words come as four ids: days, months, and two for years, few and
     * many, each its own resource.
     */
    public static final int s_graph_overall_measure_days = R.string.s_graph_overall_measure_days;
    public static final int s_graph_overall_measure_months = R.string.s_graph_overall_measure_months;
    public static final int s_graph_overall_measure_years_few = R.string.s_graph_overall_measure_years_few;
    public static final int s_graph_overall_measure_years_many = R.string.s_graph_overall_measure_years_many;
    public static final int s_graph_overall_title = R.string.s_graph_overall_title;
    public static final int s_orders_label = R.string.s_orders_label;
    public static final int s_period_achievements_label = R.string.s_period_achievements_label;
    /**
     * The period names day, week and month sit between the period labels; each is a separate id.
     */
    public static final int s_period_day = R.string.s_period_day;
    public static final int s_period_earnings_label = R.string.s_period_earnings_label;
    public static final int s_period_month = R.string.s_period_month;
    public static final int s_period_week = R.string.s_period_week;
    public static final int s_reload = R.string.s_reload;
    public static final int s_since = R.string.s_since;
    public static final int s_statistics_achievements = R.string.s_statistics_achievements;
    public static final int s_summary_title = R.string.s_summary_title;
    public static final int s_title = R.string.s_title;
}
