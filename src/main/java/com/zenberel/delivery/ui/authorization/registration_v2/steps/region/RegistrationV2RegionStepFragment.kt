/*
 * The Moxy view for the registration region step. It inflates its binding and sends back,
 * action-button and region-tap events to the presenter. It also draws whatever the presenter
 * pushes: progress, titles, the region list, a scroll position and error dialogs. Region taps make
 * a round trip: the adapter lambda calls onRegionSelected, and the presenter answers by calling
 * showRegions with a rebuilt list. Create instances through create so the step index argument is
 * present.
 */
package com.zenberel.delivery.ui.authorization.registration_v2.steps.region

import adapters.RegionListAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenberel.delivery.databinding.RegistrationV2RegionStepFragmentBinding
import com.zenberel.delivery.ui.authorization.registration_v2.steps.RegistrationV2StepFragment
import com.zenberel.delivery.ui.authorization.registration_v2.steps.region.items.region.RegionViewItem
import moxy.ktx.moxyPresenter
import ru.mibetec.base.ui.alerts.AlertConfig
import ru.mibetec.base.ui.alerts.showAlertDialog
import ru.mibetec.base.utils.viewBinding

class RegistrationV2RegionStepFragment :
    RegistrationV2StepFragment<RegistrationV2RegionStepPresenter>(),
    RegistrationV2RegionView {
    companion object {
        /**
         * Puts the step index into the fragment arguments under the "stepIndex" key, so it is kept
         * across fragment recreation.
         */
        fun create(stepIndex: Int): RegistrationV2RegionStepFragment {
            val fragment = RegistrationV2RegionStepFragment()
            fragment.arguments = Bundle().apply {
                putInt("stepIndex", stepIndex)
            }
            return fragment
        }
    }

    /**
     * moxyPresenter keeps this presenter alive across view recreation, so the loaded regions and
     * the current selection survive configuration changes.
     */
    override val presenter: RegistrationV2RegionStepPresenter by moxyPresenter {
        presenterProvider.get()
    }

    private val binding by viewBinding(RegistrationV2RegionStepFragmentBinding::inflate)
    /**
     * Returning true consumes the system back press. Navigation goes through the presenter, the
     * same as the toolbar back button.
     */
    override fun onBackPressed(): Boolean {
        presenter.goBack()
        return true
    }

    /**
     * The adapter is created with the fragment rather than with its view, so the same instance is
     * attached again when the view is rebuilt. Each tap hands the tapped item to the presenter.
     */
    private val regionListAdapter = RegionListAdapter {
        presenter.onRegionSelected(it)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): LinearLayout {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.navigationContainer.backButton.setOnClickListener {
            presenter.goBack()
        }
        // Clears the navigation bar title. The step title is shown in binding.pageTitle through
        // setTitle instead.
        binding.navigationContainer.pageTitle.text = ""

        binding.actionButton.setOnClickListener {
            presenter.onActionButtonClicked()
        }

        binding.chooseRegionRecyclerView.layoutManager = LinearLayoutManager(
            requireContext(),
            LinearLayoutManager.VERTICAL, false
        )
        binding.chooseRegionRecyclerView.adapter = regionListAdapter
    }

    /**
     * The action button and the progress indicator swap places. INVISIBLE rather than GONE keeps
     * each view's space, so the layout does not shift.
     */
    override fun showProgress() {
        binding.actionButton.visibility = View.INVISIBLE
        binding.progress.visibility = View.VISIBLE
    }

    override fun showContent() {
        binding.actionButton.visibility = View.VISIBLE
        binding.progress.visibility = View.INVISIBLE
    }

    override fun setTitle(title: String) {
        binding.pageTitle.text = title
    }

    override fun setSubtitle(title: String) {
        binding.navigationContainer.pageSubTitle.text = title
    }

    override fun setActionButtonText(title: String) {
        binding.actionButton.text = title
    }

    /**
     * Replaces the whole list. The presenter sends a complete rebuilt list after each region
     * emission and after each selection.
     */
    override fun showRegions(regions: List<RegionViewItem>) {
        regionListAdapter.setItems(regions)
    }

    /**
     * The position is an index into the list most recently passed to showRegions.
     */
    override fun scrollToPosition(position: Int) {
        binding.chooseRegionRecyclerView.scrollToPosition(position)
    }

    override fun showErrorDialog(title: String, message: String) {
        showAlertDialog(
            config = AlertConfig.Error,
            title = title,
            message = message
        )
    }
}
