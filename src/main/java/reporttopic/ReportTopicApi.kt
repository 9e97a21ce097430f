/*
 * A GET endpoint that returns the topic list wrapped under "topics".
 */
package reporttopic

import com.google.gson.annotations.SerializedName
import io.reactivex.Single
import retrofit2.http.GET
import ru.mibetec.base.model.network.BaseApi

/** The topics a report to support is filed under. */
interface ReportTopicApi : BaseApi {

    @GET("report-topics")
    fun queryReportTopics(): Single<ReportTopicListResponse>
}

class ReportTopicListResponse(@SerializedName("topics") val topics: List<ReportTopicDto>)

/**
 * A topic's id and name may be absent from the JSON and then arrive as null.
 */
class ReportTopicDto(
    @SerializedName("topic_id") val topicId: Long?,
    @SerializedName("name") val name: String?,
)
