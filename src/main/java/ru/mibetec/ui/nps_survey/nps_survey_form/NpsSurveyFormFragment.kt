/*
 * Builds the NPS form's view: eleven score cells created in code, a comment field and a submit
 * button, each forwarding input to NpsSurveyFormPresenter. Every other method applies one command
 * from the presenter. selectRating relies on the rating container holding only these cells, added
 * in score order, so a child's index equals its score.
 */
package ru.mibetec.ui.nps_survey.nps_survey_form

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.core.view.isVisible
import com.zenberel.delivery.R
import com.zenberel.delivery.databinding.NpsSurveyFormFragmentBinding
import moxy.ktx.moxyPresenter
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.ui.snackbar.showSnackbar
import ru.mibetec.base.utils.hideKeyboard
import ru.mibetec.base.utils.viewBinding

/** The NPS form: the scores 0 to 10 in a row, the comment and the submit button. */
class NpsSurveyFormFragment : BaseMoxyFragment<NpsSurveyFormPresenter>(), NpsSurveyFormView {

    private val binding by viewBinding(NpsSurveyFormFragmentBinding::inflate)

    override val presenter: NpsSurveyFormPresenter by moxyPresenter { presenterProvider.get() }

    /**
     * Read from the arguments on each access. A fragment created without arguments throws here,
     * and a missing hint reads as an empty string.
     */
    val hint: String
        get() = requireArguments().getString(ARG_HINT).orEmpty()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The range 0..10 is inclusive, so eleven cells are made, and each click lambda captures
        // its own score.
        for (score in 0..10) {
            // attachToRoot is false, so the cell gets its layout params from the container while
            // addView below does the adding.
            val cell = layoutInflater.inflate(R.layout.nps_survey_rating_item, binding.ratings, false) as TextView
            cell.text = score.toString()
            cell.setOnClickListener { presenter.onRatingSelected(score) }
            binding.ratings.addView(cell)
        }
        // The comment is passed as typed; trimming and blank handling are left to the presenter.
        binding.submit.setOnClickListener { presenter.onSubmitClicked(binding.comment.text.toString()) }
    }

    override fun showError(message: String) {
        showSnackbar(message)
    }

    override fun setSubmitProgressVisible(visible: Boolean) {
        binding.progress.isVisible = visible
    }

    override fun setSubmitButtonEnabled(enabled: Boolean) {
        binding.submit.isEnabled = enabled
    }

    override fun setMaximumRatingCaption(caption: String) {
        binding.maximumRating.text = caption
    }

    override fun setCommentHint(hint: String) {
        binding.comment.hint = hint
    }

    override fun setControlsLocked(locked: Boolean) {
        // Locks only the score cells and the comment; the submit button is enabled or disabled
        // through its own command.
        binding.ratings.children.forEach { it.isEnabled = !locked }
        binding.comment.isEnabled = !locked
    }

    override fun setTitle(title: String) {
        binding.title.text = title
    }

    override fun setMinimalRatingCaption(caption: String) {
        binding.minimalRating.text = caption
    }

    override fun setSubmitButtonTitle(title: String) {
        binding.submit.text = title
    }

    override fun setSubmitButtonVisible(visible: Boolean) {
        binding.submit.isVisible = visible
    }

    override fun selectRating(rating: Int) {
        // Marks exactly one cell: for a rating of 7, the cell at index 7 is selected and every
        // other cell is not.
        binding.ratings.children.forEachIndexed { score, cell -> cell.isSelected = score == rating }
    }

    override fun closeKeyboard() {
        binding.comment.hideKeyboard()
    }

    companion object {
        private const val ARG_HINT = "args.hint"

        fun newInstance(hint: String) = NpsSurveyFormFragment().apply {
            arguments = Bundle().apply { putString(ARG_HINT, hint) }
        }
    }
}
