/*
 * Internal Retrofit interface for surveys. One call fetches the survey types on offer, and the
 * other posts an NPS result and gets back the generic NetworkResponse.
 */
package survey

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

import ru.mibetec.base.model.network.BaseApi
import ru.mibetec.base.model.network.NetworkResponse

internal interface SurveyApi : BaseApi {

    @GET("available-survey-types")
    fun queryAvailableSurveyTypes(): Single<AvailableSurveyTypesResponse>

    @POST("save-nps-survey-result")
    fun saveNpsSurveyResult(@Body body: SaveNpsSurveyRequest): Single<NetworkResponse>
}
