/*
 * View contract for a photo requisite's upload: the camera, error and success messages, and the
 * upload button's drawables and states.
 */
package com.zenberel.delivery.ui.util.upload.photo

/** The upload button of a photo requisite and the messages around it. */
interface UploadPhotoView {
    fun showError()

    fun showSuccess(message: CharSequence)

    fun updateUploadButton(leftDrawableRes: Int, rightDrawableRes: Int, enabled: Boolean, activated: Boolean)

    fun openCamera()

    fun showErrorDialog(message: CharSequence)
}
