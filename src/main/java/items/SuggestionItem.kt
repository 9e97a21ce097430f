package items

import ru.mibetec.base.utils.GeoLocation

/** An address the geocoder suggests for the typed text, and where it is. */
data class SuggestionItem(val address: String, val location: GeoLocation)
