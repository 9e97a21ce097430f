package ru.mibetec.model.telspielnumbermasking.remote

import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

/** Tel Spiel's masking service (ApiType.TEL_SPIEL, at the address the app config gives). */
interface TelSpielNumberMaskingApi {

    /** Creates or cancels a masking job, as the request's action says. */
    @POST("masking-job")
    fun performMaskingJobAction(@Body request: TelSpielNumberMaskingRequest): Single<MaskingResponse>
}
