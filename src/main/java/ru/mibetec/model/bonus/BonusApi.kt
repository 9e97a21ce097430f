/*
 * Declares the Retrofit calls for running and finished bonuses. Both return the same
 * BonusesResponse, whose list Bonus.fromResponse maps.
 */
package ru.mibetec.model.bonus

import com.google.gson.annotations.SerializedName
import io.reactivex.Single
import java.math.BigDecimal
import retrofit2.http.GET
import ru.mibetec.base.model.network.BaseApi
import ru.mibetec.base.model.network.NetworkResponse

interface BonusApi : BaseApi {
    /** The courier's bonuses that still run. */
    @GET("courier-bonuses")
    fun getBonuses(): Single<BonusesResponse>

    /** The courier's bonuses that have ended. */
    @GET("courier-finished-bonuses")
    fun getFinishedBonuses(): Single<BonusesResponse>
}

/**
 * bonuses is null when the answer has no bonuses key; Bonus.fromResponse treats that as an empty
 * list.
 */
class BonusesResponse(@SerializedName("bonuses") val bonuses: List<BonusJson>?) : NetworkResponse()

/** A bonus as the server sends it; [finishDatetime] is an ISO-8601 date and time. */
class BonusJson(
    @SerializedName("id") val id: Long,
    @SerializedName("title") val title: String,
    @SerializedName("amount") val amount: BigDecimal?,
    @SerializedName("finish_datetime") val finishDatetime: String?,
    @SerializedName("url") val url: String?,
    @SerializedName("share_message") val shareMessage: String?,
)
