/*
 * Shows a photo field of either kind through one layout. A single-image field uses only the front
 * button; a double-image field also shows the back button. Each button starts CameraActivity with
 * a request code. onActivityResult decodes the camera's output file into a RegistrationPhoto and
 * stores it on the field according to that code. showTaken then redraws the buttons' activated
 * state and the preview from the field.
 */
package com.zenberel.delivery.ui.authorization.registration.blocks

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenberel.delivery.databinding.RegistrationImageFieldFragmentBinding
import com.zenberel.delivery.model.registration.RegistrationPhoto
import com.zenberel.delivery.model.registration.form.structure.RegistrationDoubleImageField
import com.zenberel.delivery.model.registration.form.structure.RegistrationSingleImageField
import com.zenberel.delivery.model.registration.form.structure.RegistrationTitledField
import com.zenberel.delivery.ui.authorization.registration.markRequiredAsterisk
import com.zenberel.delivery.ui.camera.SelectImageUtils
import com.zenberel.utils.BitmapDecoder
import ru.mibetec.base.utils.setVisible
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.ui.camera.CameraActivity

/**
 * A photo field of the form, of one picture or of a document's front and back: each button opens
 * the camera flow ([CameraActivity]) and the kept shot becomes the field's photo.
 */
class RegistrationImageFieldFragment : RegistrationFieldFragment<RegistrationTitledField>() {

    private val binding by viewBinding(RegistrationImageFieldFragmentBinding::inflate)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.isSaveFromParentEnabled = false
        binding.title.setText(field.title)
        if (field.isRequired) binding.title.markRequiredAsterisk()
        val single = field as? RegistrationSingleImageField
        val double = field as? RegistrationDoubleImageField
        // A hintRes of 0 means there is no hint. A field that is neither kind also gets 0, so its
        // hint stays hidden.
        val hint = single?.hintRes ?: double?.hintRes ?: 0
        binding.hint.setVisible(hint != 0)
        if (hint != 0) binding.hint.setText(hint)
        binding.backPhotoButton.setVisible(double != null)
        // The tags name the request parameter each button fills. The back tag is null for a
        // single-image field.
        binding.frontPhotoButton.tag = (single?.param ?: double?.frontParam)?.paramName
        binding.backPhotoButton.tag = double?.backParam?.paramName
        binding.frontPhotoButton.setOnClickListener {
            // The front button asks for the single field's photo type, or else the double field's
            // front type. The request codes tell the two results apart when they come back.
            CameraActivity.start(this, REQUEST_FRONT, null, single?.photoType ?: double!!.frontPhotoType, null)
        }
        binding.backPhotoButton.setOnClickListener {
            CameraActivity.start(this, REQUEST_BACK, null, double!!.backPhotoType, null)
        }
        showTaken()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled capture changes nothing. The photo is read from the file that
        // SelectImageUtils names, not from data.
        if (resultCode != Activity.RESULT_OK) return
        val photo = RegistrationPhoto(BitmapDecoder.decodePhotoFile(SelectImageUtils.getCameraOutputFile(requireContext())))
        // A single-image field takes the photo whatever the request code. A double-image field
        // puts a REQUEST_FRONT result in front and any other code in back.
        when (val field = field) {
            is RegistrationSingleImageField -> field.photo = photo
            is RegistrationDoubleImageField -> if (requestCode == REQUEST_FRONT) field.frontPhoto = photo else field.backPhoto = photo
        }
        showTaken()
    }

    private fun showTaken() {
        val front = (field as? RegistrationSingleImageField)?.photo ?: (field as? RegistrationDoubleImageField)?.frontPhoto
        binding.frontPhotoButton.isActivated = front != null
        binding.backPhotoButton.isActivated = (field as? RegistrationDoubleImageField)?.backPhoto != null
        // The preview shows only the front or single photo. When there is none, the null bitmap
        // clears the preview.
        binding.photoPreview.setImageBitmap(front?.bitmap)
    }

    private companion object {
        const val REQUEST_FRONT = 1
        const val REQUEST_BACK = 2
    }
}
