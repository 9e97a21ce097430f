/*
 * Shows the instructions the presenter hands it and forwards the take-photo and close buttons to
 * that presenter.
 */
package ru.mibetec.ui.camera.credentials

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.zenberel.delivery.databinding.CameraCredentialsFragmentBinding
import moxy.ktx.moxyPresenter
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.utils.viewBinding

/** The instructions screen of the camera flow ([fileName] is the process id it was opened for). */
class CameraCredentialsScreen(private val fileName: String?) : FragmentScreen {
    override fun createFragment(factory: FragmentFactory) = CameraCredentialsFragment()
}

/**
 * Acts as the view half of the instructions screen. Its presenter is created from the injected
 * provider and kept by moxyPresenter.
 */
class CameraCredentialsFragment : BaseMoxyFragment<CameraCredentialsPresenter>(), CameraCredentialsView {

    private val binding by viewBinding(CameraCredentialsFragmentBinding::inflate)

    override val presenter: CameraCredentialsPresenter by moxyPresenter { presenterProvider.get() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both taps go straight to the presenter, which decides what follows.
        binding.takePhotoButton.setOnClickListener { presenter.onTakePhotoClicked() }
        binding.closeButton.setOnClickListener { presenter.onCloseClicked() }
    }

    /**
     * Replaces the whole description text each time it is set.
     */
    override fun setDescription(description: String) {
        binding.descriptionText.text = description
    }
}
