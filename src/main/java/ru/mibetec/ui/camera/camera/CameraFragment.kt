/*
 * CameraScreen stores the output path and photo type in the fragment's arguments, which
 * CameraPresentationModule reads back to build the view model. Each effect starts an outside
 * activity. Its answer returns in onActivityResult, which copies any gallery picture into the
 * output file and then lets the view model check the file.
 */
package ru.mibetec.ui.camera.camera

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.zenberel.delivery.databinding.CameraFragmentBinding
import ru.mibetec.base.ui.base.BaseMvvmFragment
import ru.mibetec.base.utils.setVisible
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.base.utils.withArgument
import ru.mibetec.ui.camera.PhotoTypeContract
import java.io.File

/** The camera screen writing a shot of [photoType] to [outputFilePath]. */
class CameraScreen(private val outputFilePath: String, private val photoType: PhotoTypeContract) : FragmentScreen {
    /**
     * These keys must match the ones outputFile and photoType read.
     */
    override fun createFragment(factory: FragmentFactory) =
        CameraFragment().withArgument("output", outputFilePath).withArgument("photoType", photoType)
}

/**
 * The device's camera takes the shot: it is started with MediaStore.ACTION_IMAGE_CAPTURE and
 * writes into the output file (handed on through the app's FileProvider); the gallery is
 * ACTION_GET_CONTENT, whose picture is copied there.
 */
class CameraFragment : BaseMvvmFragment<CameraViewModel, CameraViewModel.Effect>() {

    private val binding by viewBinding(CameraFragmentBinding::inflate)

    /**
     * Throws when the output argument is missing.
     */
    val outputFile: File get() = File(requireArguments().getString("output")!!)

    val photoType: PhotoTypeContract get() = requireArguments().getSerializable("photoType") as PhotoTypeContract

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.takePhotoButton.setOnClickListener { viewModel.onTakePhotoClicked() }
        binding.galleryButton.setOnClickListener { viewModel.onGalleryClicked() }
        binding.closeButton.setOnClickListener { viewModel.onCloseClicked() }
        // The gallery button shows only when the photo type allows it.
        binding.galleryButton.setVisible(viewModel.state.isGalleryAllowed)
    }

    override fun handleEffect(eff: CameraViewModel.Effect) = when (eff) {
        is CameraViewModel.Effect.Capture -> {
            // The authority is the package name plus .files and must match the FileProvider the
            // app declares. The camera app gets a content URI, not a file path.
            val uri = FileProvider.getUriForFile(requireContext(), requireContext().packageName + ".files", eff.file)
            startActivityForResult(
                Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION),
                REQUEST_CAPTURE,
            )
        }
        is CameraViewModel.Effect.PickFromGallery ->
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed capture or pick stops here, and the view model is not told.
        if (resultCode != Activity.RESULT_OK) return
        val picked = data?.data
        // Only a gallery answer with a URI is copied, because a camera answer has already written
        // the file itself.
        if (requestCode == REQUEST_GALLERY && picked != null) {
            // The copy overwrites whatever the output file held, and a null stream copies nothing.
            requireContext().contentResolver.openInputStream(picked)?.use { input ->
                outputFile.outputStream().use { input.copyTo(it) }
            }
        }
        viewModel.onPhotoReady()
    }

    private companion object {
        const val REQUEST_CAPTURE = 1
        const val REQUEST_GALLERY = 2
    }
}
