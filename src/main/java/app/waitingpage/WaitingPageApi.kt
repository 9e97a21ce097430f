/*
 * Retrofit GET for waiting-page state; a null page type leaves out the query parameter.
 */
package app.waitingpage

import retrofit2.http.GET
import retrofit2.http.Query

import io.reactivex.Single

import ru.mibetec.base.model.network.BaseApi

interface WaitingPageApi : BaseApi {

    @GET("waiting-page-state")
    fun queryWaitingPageContent(@Query("waiting_page_state_type") pageType: String?): Single<WaitingPageStateResponse>
}
