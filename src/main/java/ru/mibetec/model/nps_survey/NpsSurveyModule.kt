/*
 * Makes a new NpsSurveyProvider each time, over a SurveyApi of type NEW_2_x that the network
 * client builder creates under the name SurveyApi.
 */
package ru.mibetec.model.nps_survey

import ru.mibetec.base.model.network.ApiType
import ru.mibetec.base.model.network.NetworkClientBuilder
import survey.SurveyApi

/** Builds the NPS survey provider (NpsSurveyProviderFactory) over the survey API. */
class NpsSurveyModule {
    fun provideNpsSurveyProvider(network: NetworkClientBuilder): NpsSurveyProvider =
        NpsSurveyProvider(network.createApi(SurveyApi::class.java, ApiType.NEW_2_x, "SurveyApi"))
}
