/*
 * Body for save-nps-survey-result; the order id, score and comment are all nullable.
 */
package survey

import com.google.gson.annotations.SerializedName

data class SaveNpsSurveyRequest(
    @SerializedName("order_id")
    private val orderId: Long?,
    @SerializedName("score")
    private val score: Int?,
    @SerializedName("comment")
    private val comment: String?
)
