package filters

/** The filter over a day's slot list as the list shows it: its [title] and the parts it is made of. */
data class TimeslotsFilter(val title: String, val options: List<FilterOption>) {

    /** One part of the filter (a tag, the hours, the map area); tapping it opens the filter screen. */
    data class FilterOption(val title: String)
}
