/*
 * Asks the survey API whether the NPS survey is among the courier's available survey types, and
 * posts the courier's answer. Neither result is kept in memory.
 */
package ru.mibetec.model.nps_survey

import io.reactivex.Completable
import io.reactivex.Single
import survey.SaveNpsSurveyRequest
import survey.SurveyApi

/**
 * The NPS survey at the server: whether it asks the courier to answer it now, and the answer (a
 * score from 0 to 10, the order it follows and a comment) sent back.
 */
class NpsSurveyProvider internal constructor(private val api: SurveyApi) {

    /** True while the server offers the NPS survey among the courier's available ones. */
    fun isSurveyNeeded(): Single<Boolean> = api.queryAvailableSurveyTypes()
        .map { it.availableSurveyTypes.orEmpty().contains(SURVEY_TYPE_NPS) }

    /**
     * Completes once the request succeeds and drops the server's reply. A null orderId goes into
     * the request as it is.
     */
    fun saveResult(orderId: Long?, score: Int, comment: String?): Completable =
        api.saveNpsSurveyResult(SaveNpsSurveyRequest(orderId, score, comment)).ignoreElement()

    private companion object {
        const val SURVEY_TYPE_NPS = "nps"
    }
}
