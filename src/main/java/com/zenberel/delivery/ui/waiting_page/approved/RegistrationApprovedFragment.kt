/*
 * Renders the approved-registration state of the waiting page as a passive Moxy view, and tells
 * its base class that it stands for the APPROVED state. The presenter pushes the title,
 * description, button text, image and loading flags, and each one is written straight into the
 * view binding. The action button only forwards the click to the presenter, which decides when
 * openProfileAndFinish runs.
 */
package com.zenberel.delivery.ui.waiting_page.approved

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenberel.delivery.databinding.RegistrationApprovedFragmentBinding
import com.zenberel.delivery.model.waiting_page.local.WaitingPageState
import com.zenberel.delivery.ui.main.MainActivity
import com.zenberel.delivery.ui.main.MainPath
import com.zenberel.delivery.ui.main.MainTab
import com.zenberel.delivery.ui.waiting_page.root.BaseWaitingPageFragment
import com.squareup.picasso.Picasso
import javax.inject.Inject
import moxy.ktx.moxyPresenter
import ru.mibetec.base.utils.setVisible
import ru.mibetec.base.utils.viewBinding

class RegistrationApprovedFragment : BaseWaitingPageFragment<RegistrationApprovedPresenter>(WaitingPageState.APPROVED),
        RegistrationApprovedView {

    private val binding by viewBinding(RegistrationApprovedFragmentBinding::inflate)

    @Inject
    lateinit var picasso: Picasso

    override val presenter by moxyPresenter { presenterProvider.get() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) {
            actionButton.setOnClickListener { presenter.onActionButtonClicked() }
        }
    }

    /**
     * Picasso applies ImageTransformation to the remote image and writes it into the same image
     * view that showImageRes fills from a resource, so whichever call lands last is what shows.
     */
    override fun loadImage(imageUrl: String) {
        picasso.load(imageUrl)
                .transform(ImageTransformation())
                .into(binding.image)
    }

    override fun setTitle(title: CharSequence) {
        binding.title.text = title
    }

    override fun showButtonText(buttonText: CharSequence) {
        binding.actionButton.text = buttonText
    }

    override fun showDescription(description: CharSequence) {
        binding.description.text = description
    }

    override fun showImageRes(imageRes: Int) {
        binding.image.setImageResource(imageRes)
    }

    override fun showLoading(show: Boolean) {
        binding.loadingProgress.setVisible(show)
    }

    override fun showLoadingContent(show: Boolean) {
        binding.contentContainer.setVisible(show)
    }

    /**
     * finishAffinity closes this activity and those below it in the task with the same affinity,
     * so going back from the profile does not return to the waiting page.
     */
    override fun openProfileAndFinish() {
        MainActivity.start(requireContext(), MainPath.fromTab(MainTab.PROFILE))
        requireActivity().finishAffinity()
    }

    companion object {

        fun newInstance() = RegistrationApprovedFragment()
    }
}
