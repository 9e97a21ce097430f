/*
 * A Retrofit endpoint that posts a RatingRequest as JSON. The Completable signals only success or
 * failure, and no response body is read.
 */
package rating

import com.google.gson.annotations.SerializedName
import io.reactivex.Completable
import retrofit2.http.Body
import retrofit2.http.POST
import ru.mibetec.base.model.network.BaseApi

/** The courier API's rating of a client (ApiType.NEW_2_x). */
interface RatingApi : BaseApi {

    /**
     * The order id is sent as a string, and comment may be null.
     */
    @POST("rate-client")
    fun postClientRating(@Body request: RatingRequest): Completable
}

/** The courier's score (1 to 5) of the client of [orderId], with an optional comment. */
class RatingRequest(
    @SerializedName("order_id") val orderId: String,
    @SerializedName("rating") val rating: Int,
    @SerializedName("comment") val comment: String?,
)
