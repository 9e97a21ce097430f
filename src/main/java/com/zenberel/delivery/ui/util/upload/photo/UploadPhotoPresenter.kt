/*
 * Uploads a chosen bitmap for one requisite and keeps the fragment's upload button in step with
 * the courier's data and the upload progress. onBitmapReady starts at most one upload at a time.
 * Its outcome and any later courier change both feed into updateUploadState, which derives the
 * icons and the enabled and activated flags.
 */
package com.zenberel.delivery.ui.util.upload.photo

import android.graphics.Bitmap
import androidx.annotation.DrawableRes
import com.zenberel.delivery.model.profile_settings.ProfileSettingsProvider
import com.zenberel.delivery.model.user.requisites.structure.PhotoRequisite
import com.zenberel.delivery.R
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BasePresenter
import ru.mibetec.model.courier.CourierProvider
import schedulers.RxSchedulers

class UploadPhotoPresenter(
    private val profileSettingsProvider: ProfileSettingsProvider,
    private val strings: StringResources,
    private val requisite: PhotoRequisite,
    private val courierProvider: CourierProvider
) : BasePresenter<UploadPhotoView>() {

    /**
     * Guards against overlapping uploads and disables the button while true.
     */
    private var uploading = false
    private var lastError: Throwable? = null

    fun onBitmapReady(bitmap: Bitmap) {
        // A second bitmap arriving mid-upload is dropped, not queued.
        if (uploading) return

        uploading = true
        lastError = null
        updateUploadState()

        profileSettingsProvider.uploadPhoto(requisite, bitmap)
            .observeOn(RxSchedulers.ui())
            .doFinally {
                uploading = false
                updateUploadState()
            }
            .subscribe(
                { view?.showSuccess(strings.getString(R.string.file_upload_success)) },
                {
                    // Runs before doFinally, so the error icon appears while the button is still
                    // disabled.
                    lastError = it
                    view?.showErrorDialog(strings.getString(R.string.file_upload_error))
                    updateUploadState()
                }
            )
            .addDisposable()
    }

    fun onPickPhotoClicked() {
        // A missing courier counts as not allowed.
        if (courierProvider.getCourier()?.hasRequisite(requisite) == true) {
            view!!.openCamera()
        } else {
            view!!.showError()
        }
    }

    override fun onViewAttached(view: UploadPhotoView) {
        courierProvider.observeCourier()
            .observeOn(RxSchedulers.ui())
            .subscribe { updateUploadState() }
            .addDisposable()

        updateUploadState()
    }

    private fun updateUploadState() {
        // Example: a courier holding a value for the requisite, with no error and no upload in
        // flight, yields updateUploadButton(0, check sign, true, false).
        val fileUploaded = courierProvider.getCourier()
            ?.getRequisiteValue(requisite)
            .let { it != null }

        val error = lastError != null
        val allowed = courierProvider.getCourier()
            ?.hasRequisite(requisite) ?: false

        // Uploaded but not allowed shows no end icon; nothing uploaded shows the camera.
        @DrawableRes val successDrawable = when {
            fileUploaded && allowed -> R.drawable.img_requisite_check_sign
            fileUploaded -> 0
            else -> R.drawable.ic_camera
        }

        @DrawableRes val startDrawable = when {
            error -> R.drawable.ic_s_info_red10
            else -> 0
        }

        view?.updateUploadButton(startDrawable, successDrawable, !uploading, error)
    }
}
