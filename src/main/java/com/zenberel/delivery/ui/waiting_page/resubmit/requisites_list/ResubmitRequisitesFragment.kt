/*
 * Renders what ResubmitRequisitesPresenter pushes: a list of requisite rows built by hand inside a
 * container, progress, errors and the state of the submit button. Through its base class the
 * fragment belongs to WaitingPageState.RESUBMIT. Tapping a row asks the nearest
 * RequisiteCoordinator to open that requisite, and tapping submit only tells the presenter. The
 * class is open, and ResubmitRequisitesV2Fragment reuses all of it unchanged.
 */
package com.zenberel.delivery.ui.waiting_page.resubmit.requisites_list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenberel.delivery.R
import com.zenberel.delivery.databinding.ResubmitRequisitesFragmentBinding
import com.zenberel.delivery.model.user.requisites.structure.BooleanRequisite
import com.zenberel.delivery.model.user.requisites.structure.FileRequisite
import com.zenberel.delivery.model.user.requisites.structure.Requisite
import com.zenberel.delivery.model.waiting_page.local.WaitingPageState
import com.zenberel.delivery.ui.waiting_page.root.BaseWaitingPageFragment
import moxy.ktx.moxyPresenter
import requisites.RequisiteCoordinator
import ru.mibetec.base.ui.base.findCoordinator
import ru.mibetec.base.ui.snackbar.SnackbarHelper
import ru.mibetec.base.ui.snackbar.SnackbarPlus
import ru.mibetec.base.utils.setVisible
import ru.mibetec.base.utils.viewBinding

/**
 * The page of a courier whose requisites the backend rejected: one row for each, which opens the
 * block in which it is given again, and the button that sends them all.
 */
open class ResubmitRequisitesFragment : BaseWaitingPageFragment<ResubmitRequisitesPresenter>(WaitingPageState.RESUBMIT),
    ResubmitRequisitesView {

    /**
     * Moxy calls this factory only when it creates a new presenter. A fragment recreated for a
     * configuration change gets the retained one back.
     */
    override val presenter: ResubmitRequisitesPresenter by moxyPresenter { presenterProvider.get() }

    private val binding by viewBinding(ResubmitRequisitesFragmentBinding::inflate)

    /**
     * The layout comes wholly from the binding; container and savedInstanceState are not used
     * here.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The click only reports to the presenter, which drives the button's look through
        // setSubmitButtonState.
        binding.submitButton.setOnClickListener { presenter.onSubmitButtonClicked() }
    }

    override fun showProgress(show: Boolean) = binding.progress.setVisible(show)

    /**
     * A passing snackbar, unlike showError, whose text stays on the page until replaced.
     */
    override fun showSubmitError(text: String) = SnackbarHelper.show(this, text, SnackbarPlus.Style.ERROR)

    override fun showError(message: CharSequence) {
        binding.message.text = message
    }

    /**
     * A ViewGroup's enabled flag does not reach its children, so each row is disabled too. A
     * disabled row no longer fires its click listener.
     */
    override fun setFormEnabled(enabled: Boolean) {
        binding.requisites.isEnabled = enabled
        for (index in 0 until binding.requisites.childCount) binding.requisites.getChildAt(index).isEnabled = enabled
    }

    override fun showRequisitesSubmitted() = SnackbarHelper.show(this, getString(R.string.resubmit_requisites_sent), SnackbarPlus.Style.SUCCESS)

    /**
     * Rows are rebuilt from scratch on every call, so repeated calls never duplicate them.
     * Elements that are not a Requisite are skipped.
     */
    override fun showRequisites(list: List<*>) {
        binding.requisites.removeAllViews()
        list.filterIsInstance<Requisite>().forEach { requisite ->
            val row = layoutInflater.inflate(R.layout.resubmit_requisite_row, binding.requisites, false) as TextView
            row.setText(titleOf(requisite))
            // The requisite's key is stored as the row's tag.
            row.tag = requisite.key
            // Each row captures its own requisite and passes it unchanged when tapped.
            row.setOnClickListener { findCoordinator<RequisiteCoordinator>().openRequisite(requisite) }
            binding.requisites.addView(row)
        }
    }

    /**
     * ENABLED gives an active button with no spinner, and PROGRESS a disabled button with the
     * spinner. Any other state leaves the button disabled and the spinner hidden.
     */
    override fun setSubmitButtonState(state: ResubmitRequisitesView.SubmitButtonState) {
        binding.submitButton.isEnabled = state == ResubmitRequisitesView.SubmitButtonState.ENABLED
        binding.submitProgress.setVisible(state == ResubmitRequisitesView.SubmitButtonState.PROGRESS)
    }

    /**
     * Returns a string resource id, which the row's setText(Int) resolves. Requisites other than
     * file or boolean ones share one generic title.
     */
    private fun titleOf(requisite: Requisite): Int = when (requisite) {
        is FileRequisite -> requisite.title
        is BooleanRequisite -> requisite.title
        else -> R.string.resubmit_requisites_title
    }

    companion object {
        /**
         * Makes a fresh fragment with no arguments.
         */
        fun create() = ResubmitRequisitesFragment()
    }
}
