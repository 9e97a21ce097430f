/*
 * Reply naming the available survey types; the list stays null if its key is missing.
 */
package survey

import com.google.gson.annotations.SerializedName

data class AvailableSurveyTypesResponse(
    @SerializedName("available_survey_types")
    var availableSurveyTypes: List<String>? = null
)
