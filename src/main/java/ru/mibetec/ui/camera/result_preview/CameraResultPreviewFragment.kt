/*
 * Shows the flow's shot and forwards the keep and retake taps to its presenter. The screen puts
 * the file into the fragment's arguments. The presentation module reads it back through photo to
 * build the presenter, which then pushes the title and the file to the view.
 */
package ru.mibetec.ui.camera.result_preview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.zenberel.delivery.databinding.CameraResultPreviewFragmentBinding
import com.zenberel.utils.BitmapDecoder
import moxy.ktx.moxyPresenter
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.base.utils.withArgument
import ru.mibetec.ui.camera.PhotoTypeContract
import java.io.File

/** The preview of the shot in [imageFile]. */
class CameraResultPreviewScreen(private val imageFile: File, private val photoType: PhotoTypeContract) : FragmentScreen {
    /**
     * File is Serializable, so it goes into the arguments under the key "photo", the same key that
     * photo reads.
     */
    override fun createFragment(factory: FragmentFactory) = CameraResultPreviewFragment().withArgument("photo", imageFile)
}

class CameraResultPreviewFragment : BaseMoxyFragment<CameraResultPreviewPresenter>(), CameraResultPreviewView {

    private val binding by viewBinding(CameraResultPreviewFragmentBinding::inflate)

    override val presenter: CameraResultPreviewPresenter by moxyPresenter { presenterProvider.get() }

    /**
     * Read from the arguments on every access. A missing argument throws, so the fragment must be
     * created by the screen above.
     */
    val photo: File get() = requireArguments().getSerializable("photo") as File

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The taps only reach the presenter, which hands them to the flow coordinator.
        binding.acceptButton.setOnClickListener { presenter.onAcceptClicked() }
        binding.retakeButton.setOnClickListener { presenter.onRetakeClicked() }
    }

    override fun showPhoto(file: File) {
        // BitmapDecoder decodes the file each time the presenter shows the photo, including when
        // the view is replayed after being recreated.
        binding.photoImage.setImageBitmap(BitmapDecoder.decodePhotoFile(file))
    }

    override fun setTitle(title: String) {
        binding.titleText.text = title
    }
}
