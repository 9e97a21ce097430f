/*
 * Holds the upload state for one FileRequisite and combines it with the current courier to set the
 * browse button's look. The view asks for the picker and passes in the chosen file, and it
 * receives dialogs, snackbars and setBrowseState calls back. Each courier emission after attach
 * re-renders the button. uploading and lastError change only here and are read by
 * refreshViewState.
 */
package com.zenberel.delivery.ui.util.upload.file

import app.resources.DrawableResources
import app.resources.ResourceIds
import com.zenberel.delivery.model.profile_settings.ProfileSettingsProvider
import com.zenberel.delivery.model.user.requisites.structure.FileRequisite
import java.io.File
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BasePresenter
import ru.mibetec.model.courier.CourierProvider
import schedulers.RxSchedulers

class UploadFilePresenter(
    private val profileSettingsProvider: ProfileSettingsProvider,
    private val strings: StringResources,
    private val requisite: FileRequisite,
    private val courierProvider: CourierProvider
) : BasePresenter<UploadFileView>() {

    private var uploading: Boolean = false
    private var lastError: Throwable? = null

    override fun onViewAttached(view: UploadFileView) {
        courierProvider.observeCourier().observeOn(RxSchedulers.main())
            .subscribe { refreshViewState() }
            .addDisposable()

        refreshViewState()
    }

    fun onFileChooserRequested() {
        // Must run while a view is attached, or the !! throws. The picker opens only when
        // hasRequisite reports true for the current courier; otherwise the upload error snackbar
        // is shown.
        val view = view!!
        if (courierProvider.getCourier()?.hasRequisite(requisite) == true) {
            view.openFilePicker()
        } else {
            view.showUploadError()
        }
    }

    fun onFileReady(file: File) {
        // The size is checked before the busy flag, so a too-large file shows the dialog even
        // while an upload is running.
        if (file.length() > requisite.maxSizeBytes) {
            view!!.showFileTooLargeDialog()
            return
        }

        // Drops a new file while an upload is running, so only one request is in flight.
        if (uploading) {
            return
        }

        uploading = true
        lastError = null
        refreshViewState()

        profileSettingsProvider
            .uploadFile(requisite, file)
            .observeOn(RxSchedulers.main())
            .doFinally { onUploadFinished() }
            .subscribe(
                {
                    onUploadSucceeded()
                },
                {
                    // Kept so refreshViewState marks the button activated. It is cleared when the
                    // next upload starts.
                    lastError = it
                    view?.showErrorMessage(strings.getString(ResourceIds.file_upload_error))
                    refreshViewState()
                }
            )
            .addDisposable()
    }

    /**
     * Runs through doFinally after both success and error, so the button is re-enabled either way.
     */
    private fun onUploadFinished() {
        uploading = false
        refreshViewState()
    }

    private fun onUploadSucceeded() {
        view?.showUploadSuccess(strings.getString(ResourceIds.file_upload_success))
    }

    /**
     * No value for the courier shows the upload icon at the end only. A value with hasRequisite
     * false shows the uploaded icon only, and a value with hasRequisite true adds the editable
     * icon. A missing courier counts as not uploaded.
     */
    private fun refreshViewState() {
        val currentCourier = courierProvider.getCourier()

        val isFileUploaded = currentCourier?.getRequisiteValue(requisite) != null
        val isFileVerified = currentCourier?.hasRequisite(requisite) == true

        // The button is marked activated after a failed upload
        view?.setBrowseState(
            iconStart = if (isFileUploaded) DrawableResources.ic_file_uploaded else 0,
            iconEnd = if (isFileUploaded) {
                if (isFileVerified) DrawableResources.ic_file_editable else 0
            } else {
                DrawableResources.ic_file_upload
            },
            enabled = !uploading,
            icons = lastError != null
        )
    }
}
