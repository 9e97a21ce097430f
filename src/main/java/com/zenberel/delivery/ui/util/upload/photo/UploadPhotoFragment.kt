/*
 * Hosts one upload button that lets the courier capture a photo for a single PhotoRequisite, and
 * shows the upload state that the presenter reports. The title and requisite arrive through the
 * arguments set by newInstance. Clicks go to the presenter, which decides whether to open the
 * camera. Camera or picker results come back through onActivityResult, are decoded into a bitmap
 * and are handed to presenter.onBitmapReady. The presenter then drives the button, snackbars and
 * dialogs through the view callbacks.
 */
package com.zenberel.delivery.ui.util.upload.photo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import com.zenberel.delivery.databinding.UploadFragmentBinding
import com.zenberel.delivery.model.user.requisites.structure.PhotoRequisite
import com.zenberel.delivery.ui.camera.SelectImageUtils
import com.zenberel.utils.BitmapDecoder
import java.io.File
import com.zenberel.delivery.R
import ru.mibetec.base.ui.alerts.showAlertDialog
import ru.mibetec.base.ui.base.BaseMvpFragment
import ru.mibetec.base.ui.snackbar.SnackbarHelper
import ru.mibetec.base.ui.snackbar.SnackbarPlus
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.ui.camera.CameraActivity

class UploadPhotoFragment : BaseMvpFragment<UploadPhotoView, UploadPhotoPresenter>(), UploadPhotoView {
    private val binding: UploadFragmentBinding by viewBinding(UploadFragmentBinding::inflate)
    /**
     * Read from the arguments on every access; the key must match the one newInstance writes.
     */
    internal val requisite: PhotoRequisite by RequisiteArgumentDelegate("args.requisite")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // newInstance guarantees a positive string resource id under this key.
        binding.uploadButton.setText(requireArguments().getInt("args.title"))
        binding.uploadButton.setOnClickListener { presenter.onPickPhotoClicked() }
    }

    override fun showError() {
        SnackbarHelper.show(
            this,
            getString(R.string.obligatory_image_requisite_error),
            SnackbarPlus.Style.ERROR
        )
    }

    override fun showSuccess(message: CharSequence) {
        SnackbarHelper.show(this, message, SnackbarPlus.Style.SUCCESS)
    }

    override fun updateUploadButton(
        leftDrawableRes: Int,
        rightDrawableRes: Int,
        enabled: Boolean,
        activated: Boolean
    ) {
        binding.uploadButton.run {
            isActivated = activated
            isEnabled = enabled
            // A resource id of 0 leaves that side without a drawable, which the presenter uses to
            // hide icons.
            setCompoundDrawablesRelativeWithIntrinsicBounds(
                leftDrawableRes,
                0,
                rightDrawableRes,
                0
            )
        }
    }

    override fun openCamera() {
        CameraActivity
            .start(
                this@UploadPhotoFragment,
                CAMERA_REQUEST_CODE,
                null,
                requisite,
                null
            )
    }

    override fun showErrorDialog(message: CharSequence) {
        showAlertDialog(message = message)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or failed results skip both branches and go to the base class.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // The camera writes to a known output file, so the result intent is not read here.
                CAMERA_REQUEST_CODE ->
                    presenter.onBitmapReady(
                        BitmapDecoder.decodePhotoFile(SelectImageUtils.getCameraOutputFile(requireContext()))
                    )
                else -> SelectImageUtils.handleActivityResult(
                    this@UploadPhotoFragment,
                    imageSelectionListener,
                    false, requestCode, resultCode, data
                )
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private val imageSelectionListener = object : SelectImageUtils.Callback {
        override fun onImageSelected(image: File, takenByCamera: Intent?) {
            presenter.onBitmapReady(BitmapDecoder.decodePhotoFile(image))
        }

        // Videos are ignored; only still images are uploaded.
        override fun onVideoSelected(video: File, takenByCamera: Intent?) = Unit
    }

    companion object Factory {
        private const val CAMERA_REQUEST_CODE = 1

        fun newInstance(@StringRes titleResId: Int, requisite: PhotoRequisite): UploadPhotoFragment =
            UploadPhotoFragment().apply {
                // Runs after the instance is created, so a non-positive id throws
                // IllegalArgumentException before any arguments are set.
                require(titleResId > 0) { "argument 'titleResId should be greater than zero" }

                // These keys must match the reads in onViewCreated and the requisite delegate.
                arguments = Bundle().apply {
                    putInt("args.title", titleResId)
                    putSerializable("args.requisite", requisite)
                }
            }
    }
}
