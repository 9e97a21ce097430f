/*
 * Declares the Retrofit call for the courier's messages and the Gson shapes of its answer. The
 * list may be absent, and each date arrives as text for the caller to parse.
 */
package com.zenberel.delivery.model.messages.notifications

import com.google.gson.annotations.SerializedName
import io.reactivex.Single
import retrofit2.http.GET
import ru.mibetec.base.model.network.BaseApi
import ru.mibetec.base.model.network.NetworkResponse

interface NotificationsApi : BaseApi {
    /** The courier's messages, the newest first. */
    @GET("courier-notifications")
    fun getNotifications(): Single<NotificationsResponse>
}

/**
 * Nullable because the answer may lack the notifications key.
 */
class NotificationsResponse(@SerializedName("notifications") val notifications: List<NotificationJson>?) : NetworkResponse()

/** A message as the server sends it; [createdAt] is an ISO-8601 date and time. */
class NotificationJson(
    @SerializedName("id") val id: Long,
    @SerializedName("message") val message: String,
    @SerializedName("created_at") val createdAt: String,
)
