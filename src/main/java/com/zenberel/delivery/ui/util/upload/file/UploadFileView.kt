/*
 * View contract for a file requisite's upload: the picker, the size and upload errors, the success
 * text, and the browse button's icons, enabled state and look.
 */
package com.zenberel.delivery.ui.util.upload.file

/** The upload button of a document requisite and the messages around it. */
interface UploadFileView {
    fun openFilePicker()

    fun showFileTooLargeDialog()

    fun showUploadError()

    fun showUploadSuccess(text: CharSequence)

    /** [icons]: the look of a failed upload. */
    fun setBrowseState(iconStart: Int, iconEnd: Int, enabled: Boolean, icons: Boolean)

    fun showErrorMessage(errorMessage: CharSequence)
}
