/*
 * Gson model of the captcha-url answer; url may be null.
 */
package captchaapi

import com.google.gson.annotations.SerializedName

data class CaptchaUrlResponse(@SerializedName("url") val url: String?)
