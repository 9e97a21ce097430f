/*
 * Rejection reply whose isCourierBanned flag is nullable.
 */
package app.ondemand

import com.google.gson.annotations.SerializedName

data class RejectOrderResponse(
    @SerializedName("is_courier_banned") val isCourierBanned: Boolean?
)
