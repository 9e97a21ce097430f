/*
 * A navigation screen and its fragment for the registration tutorial. The fragment only inflates
 * its layout and routes the close button to the registration flow's presenter, which decides where
 * to go next.
 */
package com.zenberel.delivery.ui.authorization.registration_v2.video_tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.zenberel.delivery.databinding.VideoTutorialFragmentBinding
import com.zenberel.delivery.ui.authorization.registration_v2.RegistrationV2FlowPresenter
import ru.mibetec.base.ui.base.BaseFragment
import ru.mibetec.base.ui.base.findCoordinator
import ru.mibetec.base.utils.viewBinding

/** The tutorial of the step-by-step form, opened from a step; closing it goes back there. */
class VideoTutorialScreen : FragmentScreen {
    /**
     * Each time the screen is opened it builds a new fragment with no arguments.
     */
    override fun createFragment(factory: FragmentFactory) = VideoTutorialFragment()
}

class VideoTutorialFragment : BaseFragment() {
    /**
     * The binding delegate inflates the layout, and onCreateView returns its root as the
     * fragment's view.
     */
    private val binding by viewBinding(VideoTutorialFragmentBinding::inflate)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The click goes to the RegistrationV2FlowPresenter that findCoordinator finds for this
        // fragment. The fragment does not navigate by itself.
        binding.closeButton.setOnClickListener { findCoordinator<RegistrationV2FlowPresenter>().onTutorialClosed() }
    }
}
