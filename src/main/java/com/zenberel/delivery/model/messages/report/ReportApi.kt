/*
 * Declares the POST that files a support report, with its JSON body. The topic and both screenshot
 * fields are nullable because a report may carry neither.
 */
package com.zenberel.delivery.model.messages.report

import com.google.gson.annotations.SerializedName
import io.reactivex.Completable
import retrofit2.http.Body
import retrofit2.http.POST
import ru.mibetec.base.model.network.BaseApi

interface ReportApi : BaseApi {

    /** Files a report to support; a screenshot travels as its name and its bytes in Base64. */
    @POST("send-report")
    fun sendReport(@Body body: SendReportRequest): Completable
}

class SendReportRequest(
    @SerializedName("topic_id") val topicId: Int?,
    @SerializedName("message") val message: String,
    @SerializedName("screenshot_name") val screenshotName: String?,
    @SerializedName("screenshot_content") val screenshotContent: String?,
)
