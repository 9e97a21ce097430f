/*
 * Login body sent through CourierApi.login. It pairs phone and code with the device id, an
 * optional push token and push service, and marketing consent.
 */
package courier

import com.google.gson.annotations.SerializedName

/**
 * Not a data class, so it has no generated equals or toString. Gson reads the private fields by
 * reflection.
 */
class LoginRequest(@SerializedName("phone")private val phone: String,
                   @SerializedName("code")private val code: String,
                   @SerializedName("unique_device_id")private val deviceId: String,
                   @SerializedName("notification_token")private val notificationToken: String?,
                   @SerializedName("push_service")private val pushService: String?,
                   @SerializedName("is_agreed_to_receive_marketing_notifications")private val isMarketingNotificationsAgreed: Boolean)
