/*
 * Sends batches of the courier's location fixes, with the app's foreground state, in one POST.
 */
package ru.mibetec.model.courieractivity

import com.google.gson.annotations.SerializedName
import io.reactivex.Completable
import retrofit2.http.Body
import retrofit2.http.POST
import ru.mibetec.base.model.network.BaseApi

/** Reports the courier's activity (locations and app state) to the backend. */
interface CourierActivityApi : BaseApi {
    @POST("add-courier-activity-events")
    fun addEvents(@Body request: CourierActivityRequest): Completable
}

/**
 * The foreground flag covers the whole batch and is read when the batch is sent.
 */
class CourierActivityRequest(
    @SerializedName("is_app_in_foreground") val isAppInForeground: Boolean,
    @SerializedName("events") val events: List<Event>,
) {
    /**
     * One fix: its coordinates, its accuracy as Location reports it, and the time it was taken in
     * epoch milliseconds.
     */
    class Event(
        @SerializedName("latitude") val latitude: Double,
        @SerializedName("longitude") val longitude: Double,
        @SerializedName("accuracy") val accuracy: Float,
        @SerializedName("datetime_millis") val datetimeMillis: Long,
    )
}
