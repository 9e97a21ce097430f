/*
 * Lists the check-in issues as tappable text rows and reports a failed load with a toast. Its
 * arguments, set by newInstance, feed the presenter through the public getters. Taps go to the
 * presenter, which opens the picked issue's return options.
 */
package ru.mibetec.ui.checkin_issues

import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import com.zenberel.delivery.R
import com.zenberel.delivery.databinding.CheckinIssuesFragmentBinding
import moxy.ktx.moxyPresenter
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.model.fail_delivery.local.CheckinIssue

/** The check-in issues at an order's point, one row each. */
class CheckinIssuesFragment : BaseMoxyFragment<CheckinIssuesPresenter>(), CheckinIssuesView {

    private val binding by viewBinding(CheckinIssuesFragmentBinding::inflate)

    override val presenter: CheckinIssuesPresenter by moxyPresenter { presenterProvider.get() }

    /**
     * The getters read the arguments on every access. The ids use !!, so the fragment must be
     * created through newInstance.
     */
    val orderId: String get() = requireArguments().getString(ARG_ORDER_ID)!!
    val addressId: String get() = requireArguments().getString(ARG_ADDRESS_ID)!!
    /**
     * The location is null when none was passed.
     */
    val location: Location? get() = requireArguments().getParcelable(ARG_LOCATION)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.toolbar.setTitle(R.string.checkin_issues_title)
        // The toolbar's up arrow behaves exactly like the system back press.
        binding.toolbar.setNavigationOnClickListener { requireActivity().onBackPressed() }
    }

    override fun showIssues(issues: List<CheckinIssue>) {
        // The old rows are cleared first, so a replayed or repeated list never duplicates rows.
        binding.issuesList.removeAllViews()
        issues.forEach { issue ->
            val row = layoutInflater.inflate(android.R.layout.simple_list_item_1, binding.issuesList, false) as TextView
            row.text = issue.title
            row.setOnClickListener { presenter.onIssueClick(issue) }
            binding.issuesList.addView(row)
        }
    }

    override fun showError() {
        // A long toast is used because the load error is not shown anywhere on screen.
        Toast.makeText(requireContext(), R.string.checkin_issues_error, Toast.LENGTH_LONG).show()
    }

    companion object {
        private const val ARG_ORDER_ID = "order_id"
        private const val ARG_ADDRESS_ID = "address_id"
        private const val ARG_LOCATION = "location"

        fun newInstance(orderId: String, addressId: String, location: Location?) = CheckinIssuesFragment().apply {
            // A null location is stored as a null Parcelable and read back as null.
            arguments = bundleOf(ARG_ORDER_ID to orderId, ARG_ADDRESS_ID to addressId, ARG_LOCATION to location)
        }
    }
}
