/*
 * Hosts the camera flow inside its own container, so the coordinator's router swaps screens there.
 * It also ends the activity: with the kept photo, handed to CameraActivity, or cancelled.
 */
package ru.mibetec.ui.camera.flow

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.resources.LayoutIds
import com.zenberel.delivery.databinding.TrivialFlowFragmentBinding
import moxy.ktx.moxyPresenter
import ru.mibetec.base.ui.base.BaseMoxyFlowFragment
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.ui.camera.CameraActivity

/** Hosts the camera flow's screens in [CameraActivity]; its presenter is their coordinator. */
class CameraFlowFragment : BaseMoxyFlowFragment<CameraFlowPresenter>(), CameraFlowView {

    private val binding by viewBinding(TrivialFlowFragmentBinding::inflate)

    override val presenter: CameraFlowPresenter by moxyPresenter { presenterProvider.get() }

    override val containerId: Int = LayoutIds.flowContainer

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        binding.root

    /**
     * When the base class does not consume back (super returns false), the flow is cancelled and
     * true is returned, so back never reaches the activity directly.
     */
    override fun onBackPressed(): Boolean = super.onBackPressed() || true.also { presenter.onCancel() }

    override fun finishWithPhoto() = (requireActivity() as CameraActivity).finishWithPhoto()

    /**
     * RESULT_CANCELED tells the activity's caller that no photo was kept before the activity
     * finishes.
     */
    override fun close() = requireActivity().run {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }
}
