/*
 * Runs the survey's steps in the dialog's router. The form becomes the first root screen; after
 * the form reports a sent score, an optional share screen follows, and then the close. orderId is
 * read by the form presenter, which sends it with the result.
 */
package ru.mibetec.ui.nps_survey.flow

import com.github.terrakok.cicerone.Router
import com.zenberel.delivery.R
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BaseMoxyFlowPresenter
import ru.mibetec.ui.nps_survey.nps_survey_form.NpsSurveyFormScreen

/**
 * The NPS survey after the order [orderId] was completed: the form first; once it is sent, a
 * courier who would recommend the service (a score of [PROMOTER_SCORE] or more) is offered to
 * share it, and the survey closes.
 */
class NpsSurveyFlowPresenter(
    router: Router,
    private val screens: NpsSurveyFlow,
    private val strings: StringResources,
    val orderId: Long?,
) : BaseMoxyFlowPresenter<NpsSurveyFlowView>(router) {

    override fun onFirstViewAttach() {
        // newRootScreen rather than navigateTo, so the form starts a fresh back stack in the
        // dialog's router.
        router.newRootScreen(NpsSurveyFormScreen(strings.getString(R.string.nps_survey_comment_hint)))
    }

    fun onSurveySent(score: Int) {
        // A score of 9 or 10 opens the share screen before the close; a score from 0 to 8 only
        // closes.
        if (score >= PROMOTER_SCORE) router.navigateTo(screens.shareTextScreen(strings.getString(R.string.nps_survey_share_text)))
        viewState.close()
    }

    private companion object {
        const val PROMOTER_SCORE = 9
    }
}
