/*
 * Screen where the courier picks a reason and confirms abandoning a batch;
 * AbandonOrderBatchPresenter drives it through the view methods. Row clicks in the reasons list
 * send the reason's id to the presenter. An inline spinner covers loading the reasons, and a
 * failure there offers a retry dialog. While the abandon request runs, a modal progress dialog is
 * held in a field; it is dismissed on success, on failure and when the view is destroyed. Success
 * shows a toast and pops this fragment off the parent's back stack.
 */
package com.zenberel.delivery.ui.order_batch.abandon

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenberel.delivery.R
import com.zenberel.delivery.databinding.AbandonOrderBatchFragmentBinding
import com.zenberel.delivery.ui.order_batch.abandon.items.abandon_reason.AbandonReasonItem
import com.zenberel.delivery.ui.order_batch.abandon.items.abandon_reason.abandonReasonAdapterDelegate
import ru.mibetec.base.ui.adapter.AdapterItem
import ru.mibetec.base.ui.adapter.ListDelegationAdapter
import ru.mibetec.base.ui.alerts.AlertButton
import ru.mibetec.base.ui.alerts.DProgressDialog
import ru.mibetec.base.ui.alerts.showAlertDialog
import ru.mibetec.base.ui.base.BaseMvpFragment
import ru.mibetec.base.utils.viewBinding

/**
 * Abandoning a taken batch: the courier picks one of the server's reasons and confirms; the batch
 * details behind this screen show the batch again once it is abandoned.
 */
class AbandonOrderBatchFragment : BaseMvpFragment<AbandonOrderBatchView, AbandonOrderBatchPresenter>(), AbandonOrderBatchView {

    /**
     * requireArguments throws without arguments, and getLong gives 0 if the id is absent.
     */
    val batchId: Long
        get() = requireArguments().getLong(ARG_BATCH_ID)

    private val binding by viewBinding(AbandonOrderBatchFragmentBinding::inflate)

    /**
     * Created with the fragment, before any view exists; the click lambda reads presenter only
     * when a row is tapped.
     */
    private val adapter = ListDelegationAdapter<AdapterItem>(abandonReasonAdapterDelegate { presenter.selectReason(it.id()) })

    /**
     * Holds the modal dialog from showAbandonProgress until hideLoading dismisses it.
     */
    private var progressDialog: DProgressDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.reasonsList.layoutManager = LinearLayoutManager(requireContext())
        binding.reasonsList.adapter = adapter
        binding.closeButton.setOnClickListener { presenter.closeScreen() }
        binding.confirmButton.setOnClickListener { presenter.confirmAbandon() }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        // Dismisses the progress dialog so it does not outlive the screen's view.
        hideLoading()
        super.onDestroyView()
    }

    override fun setHeader(title: String, description: String) {
        binding.headerTitle.text = title
        binding.headerDescription.text = description
    }

    override fun setTitle(title: String) {
        binding.titleView.text = title
    }

    override fun setSubtitle(subtitle: String) {
        binding.subtitleView.text = subtitle
    }

    /**
     * Only the inline spinner over the list; the modal progress dialog is separate.
     */
    override fun showLoading() {
        binding.reasonsProgress.visibility = View.VISIBLE
    }

    override fun setReasons(reasons: List<AbandonReasonItem>) {
        // When the reasons arrive, the spinner that showLoading turned on is hidden.
        binding.reasonsProgress.visibility = View.GONE
        adapter.setItems(reasons)
    }

    override fun showErrorDialog(title: String, message: String) {
        binding.reasonsProgress.visibility = View.GONE
        // Retry asks the presenter to load the reasons again, and Cancel only closes the alert.
        showAlertDialog(
            title = title,
            message = message,
            primaryButton = AlertButton(getString(R.string.retry)) { presenter.retryLoadReasons() },
            secondaryButton = AlertButton(getString(R.string.cancel), AlertButton.ButtonStyles.SecondaryButtonStyle),
        )
    }

    override fun showError(message: String) {
        showAlertDialog(message = message)
    }

    override fun showAbandonProgress() {
        // A modal dialog with no title and the common progress text, shown while the abandon
        // request runs.
        progressDialog = DProgressDialog.show(requireContext(), null, getString(R.string.common_progressText))
    }

    override fun hideLoading() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    /** Tells that the batch was abandoned and goes back to its details. */
    override fun showToast(message: String) {
        // Dismisses the progress, shows a long toast, then close pops this screen back to the
        // details.
        hideLoading()
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
        close()
    }

    override fun showConfirmError(message: String) {
        // Dismisses the progress and keeps the courier on this screen so they can confirm again.
        hideLoading()
        showAlertDialog(title = getString(R.string.errorTitle), message = message)
    }

    override fun close() {
        // Pops the parent's back stack, which returns to the batch details under this screen.
        parentFragmentManager.popBackStack()
    }

    companion object {
        private const val ARG_BATCH_ID = "batch_id"

        /**
         * The id is kept in the arguments so it survives recreation; batchId reads it back.
         */
        fun newInstance(batchId: Long) = AbandonOrderBatchFragment().apply {
            arguments = Bundle().apply { putLong(ARG_BATCH_ID, batchId) }
        }
    }
}
