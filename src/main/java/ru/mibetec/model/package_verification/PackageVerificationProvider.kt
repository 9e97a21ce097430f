/*
 * Checks a point's package code with the backend and remembers each point whose check passed.
 * verify sends the order, point and code to verify-point-package and waits for the Rx Single
 * inside a GlobalScope coroutine. A true is_verified adds the point to the shared set that
 * isVerified reads. Both methods touch the set only under its own lock.
 */
package ru.mibetec.model.package_verification

import com.google.gson.annotations.SerializedName
import io.reactivex.Single
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.rx2.await
import retrofit2.http.Body
import retrofit2.http.POST
import ru.mibetec.base.model.network.BaseApi
import ru.mibetec.base.model.network.NetworkResponse

/** The check of a point's package: the code on it must be the one the client's order has. */
class PackageVerificationProvider(private val api: PackageVerificationApi) {

    /** The points whose package was verified. */
    private val verifiedPoints = mutableSetOf<String>()

    /**
     * False until a verify call for this point has finished with a true answer; nothing here ever
     * removes a point.
     */
    fun isVerified(pointId: String): Boolean = synchronized(verifiedPoints) { pointId in verifiedPoints }

    /** Whether [code] is the package code of the point [pointId]; a verified point is remembered. */
    @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
    fun verify(orderId: String, pointId: String, code: String): Deferred<Boolean> = GlobalScope.async {
        // A response without is_verified reads as false, so the point is not remembered. A network
        // error fails the Deferred and adds nothing.
        api.verify(PackageVerificationRequest(orderId, pointId, code)).await().isVerified.also { verified ->
            if (verified) synchronized(verifiedPoints) { verifiedPoints += pointId }
        }
    }
}

interface PackageVerificationApi : BaseApi {
    @POST("verify-point-package")
    fun verify(@Body request: PackageVerificationRequest): Single<PackageVerificationResponse>
}

class PackageVerificationRequest(
    @SerializedName("order_id") val orderId: String,
    @SerializedName("point_id") val pointId: String,
    @SerializedName("code") val code: String,
)

class PackageVerificationResponse(@SerializedName("is_verified") val isVerified: Boolean = false) : NetworkResponse()
