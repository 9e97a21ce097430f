package filters

import com.zenberel.delivery.model.timeslots.local.Tag

/** A tag's checkbox on the filter screen: [isChecked] while the filter keeps slots with [tag]. */
data class TimeslotFilter(val tag: Tag, val title: String, val color: String, val isChecked: Boolean)
