/*
 * Shows a file requisite as a SelectField. Tapping the field first shows a help dialog, and the
 * dialog's primary button opens a file picker limited to the requisite's supported MIME types. The
 * picker reports back through onFileSelected. That callback rejects files larger than maxSizeBytes
 * with an alert. Otherwise it sends a FileRequisiteUpload into requisitesList and shows a success
 * snackbar. Separately, the subscription started in onStart sets the field's uploaded or
 * not-uploaded status from each emitted list.
 */
package com.zenberel.delivery.ui.waiting_page.resubmit.requisites_list.blocks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import app.resources.DrawableResources
import app.resources.ResourceIds
import changes.FileRequisiteUpload
import com.zenberel.delivery.databinding.WaitingPageFileRequisiteFragmentBinding
import com.zenberel.delivery.model.user.requisites.structure.FileRequisite
import com.zenberel.utils.file_picker.FilePickerCallback
import com.zenberel.utils.file_picker.FilePickerError
import com.zenberel.utils.file_picker.FilePickerUtils
import schedulers.RxSchedulers
import java.io.File
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.alerts.AlertButton
import ru.mibetec.base.ui.alerts.showAlertDialog
import ru.mibetec.base.ui.snackbar.SnackbarPlus
import ru.mibetec.base.ui.snackbar.SnackbarHelper
import ru.mibetec.base.ui.views.SelectField
import ru.mibetec.base.utils.viewBinding

class WaitingPageFileRequisiteFragment : WaitingPageRequisiteFragment<FileRequisite>(), FilePickerCallback {
    private val binding by viewBinding(WaitingPageFileRequisiteFragmentBinding::inflate)

    /**
     * Must be assigned before a file is accepted, because the success snackbar in onFileSelected
     * reads it. Reading it unassigned throws UninitializedPropertyAccessException.
     */
    lateinit var strings: StringResources

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return binding.root
    }

    override fun onStart() {
        super.onStart()

        // Keep the field's upload status in sync with the current requisite values
        addDisposable(
            requisitesList.observeValue().observeOn(RxSchedulers.mainThread()).subscribe {
                val value = it.firstOrNull { r -> r.requisite.key == requisite.key }
                // The comparison with true covers both a missing entry and a null flag, and both
                // cases show NOT_UPLOADED.
                if (value?.isUploaded == true) {
                    binding.fileField.status = SelectField.Status.UPLOADED
                } else {
                    binding.fileField.status = SelectField.Status.NOT_UPLOADED
                }
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.isSaveFromParentEnabled = false

        binding.fileField.setOnClickListener {
            showFileUploadHelp { openFilePicker() }
        }

        binding.fileField.tag = requisite.key
        binding.fileField.setTitle(getString(requisite.title))
        // A description resource id of 0 means there is no subtitle. Any other id is loaded and
        // parsed as HTML with flags 0, so its markup is rendered.
        if (requisite.description == 0) {
            binding.fileField.setSubtitle(null)
        } else {
            binding.fileField.setSubtitle(HtmlCompat.fromHtml(getString(requisite.description), 0))
        }
        binding.fileField.setIcon(DrawableResources.fileIcon)
    }

    private fun openFilePicker() {
        FilePickerUtils.pickFile(
            this,
            requisite.supportedMimeTypes
        )
    }

    override fun onFileSelected(file: File) {
        // The size check is strict, so a file of exactly maxSizeBytes is accepted. The limit shown
        // in the alert uses integer division: 10485760 bytes gives "10MB", and 15000000 gives
        // 14648, then 14, so "14MB".
        if (file.length() > requisite.maxSizeBytes) {
            showAlertDialog(
                message = getString(
                    ResourceIds.fileTooLargeMessage,
                    "${requisite.maxSizeBytes / 1024 / 1024}MB"
                )
            )
        } else {
            // Sending the upload into the shared list is what later flips this field's status,
            // through the subscription started in onStart.
            requisitesList.updateValue(FileRequisiteUpload(requisite, file))
            SnackbarHelper.show(
                this,
                strings.getString(ResourceIds.fileUploadedMessage),
                SnackbarPlus.Style.SUCCESS
            )
        }
    }

    override fun onFilePickerError(error: FilePickerError) {
    }

    /**
     * onContinue runs only from the primary button's onClick. Closing the dialog any other way
     * does not open the picker.
     */
    private fun showFileUploadHelp(onContinue: () -> Unit) {
        showAlertDialog(
            message = getString(requisite.help),
            primaryButton = AlertButton(
                title = getString(ResourceIds.uploadHelpOk),
                style = AlertButton.ButtonStyles.DefaultButtonStyle,
                onClick = { onContinue() }
            )
        )
    }
}
