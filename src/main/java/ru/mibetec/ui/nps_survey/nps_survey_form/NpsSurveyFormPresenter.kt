/*
 * Holds the chosen score and drives the form. It sets the static texts on first attach, tracks the
 * score selection, and sends the result through provider with the order id taken from the flow
 * presenter. A successful send hands the score to the flow, which decides what follows; the form
 * is not unlocked in that case.
 */
package ru.mibetec.ui.nps_survey.nps_survey_form

import com.zenberel.delivery.R
import moxy.InjectViewState
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BaseMoxyPresenter
import ru.mibetec.base.utils.applySchedulers
import ru.mibetec.model.nps_survey.NpsSurveyProvider
import ru.mibetec.ui.nps_survey.flow.NpsSurveyFlowPresenter

/**
 * The survey's form: a score from 0 to 10 and an optional comment. It is sent only with a score;
 * while it is being sent the controls are locked, and a failure unlocks them with its message.
 */
@InjectViewState(NpsSurveyFormViewState::class)
class NpsSurveyFormPresenter(
    private val flow: NpsSurveyFlowPresenter,
    private val provider: NpsSurveyProvider,
    private val strings: StringResources,
    private val commentHint: String,
) : BaseMoxyPresenter<NpsSurveyFormView>() {

    /**
     * Null until the first tap on a score; the submit button stays disabled until then.
     */
    private var rating: Int? = null

    override fun onFirstViewAttach() {
        viewState.setTitle(strings.getString(R.string.nps_survey_title))
        viewState.setMinimalRatingCaption(strings.getString(R.string.nps_survey_minimal_rating))
        viewState.setMaximumRatingCaption(strings.getString(R.string.nps_survey_maximum_rating))
        viewState.setCommentHint(commentHint)
        viewState.setSubmitButtonTitle(strings.getString(R.string.nps_survey_submit))
        viewState.setSubmitButtonVisible(true)
        viewState.setSubmitButtonEnabled(false)
    }

    fun onRatingSelected(rating: Int) {
        this.rating = rating
        viewState.selectRating(rating)
        viewState.setSubmitButtonEnabled(true)
    }

    fun onSubmitClicked(comment: String) {
        val score = rating ?: return
        viewState.closeKeyboard()
        setSending(true)
        // The comment is trimmed and a blank one becomes null: "  " sends null, and " fine " sends
        // "fine".
        provider.saveResult(flow.orderId, score, comment.trim().ifEmpty { null })
            .applySchedulers()
            .subscribe({ flow.onSurveySent(score) }, {
                // A failure unlocks the form with the score and comment kept, so the courier can
                // press submit again.
                setSending(false)
                viewState.showError(strings.getString(R.string.nps_survey_error))
            })
            .disposeOnDestroy()
    }

    private fun setSending(sending: Boolean) {
        viewState.setControlsLocked(sending)
        viewState.setSubmitProgressVisible(sending)
        // Submit is the inverse of sending, so after a failed send it is enabled again; the score
        // is still set at that point.
        viewState.setSubmitButtonEnabled(!sending)
    }
}
