/*
 * Retrofit interface for one GET call and the answer's raw shape.
 */
package messagetopic

import com.google.gson.annotations.SerializedName
import io.reactivex.Single
import retrofit2.http.GET
import ru.mibetec.base.model.network.BaseApi

/** The topics a courier may write to support about. */
interface MessageTopicApi : BaseApi {

    @GET("message-topics")
    fun queryMessageTopics(): Single<MessageTopicListResponse>
}

class MessageTopicListResponse(@SerializedName("topics") val topics: List<MessageTopicDto>)

/**
 * Every field is nullable, so callers must cope with topics lacking an id, state or name.
 */
class MessageTopicDto(
    @SerializedName("topic_id") val topicId: Long?,
    @SerializedName("is_active") val isActive: Boolean?,
    @SerializedName("name") val name: String?,
)
