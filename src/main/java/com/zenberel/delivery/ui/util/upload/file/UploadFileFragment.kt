/*
 * Shows one file-upload button for a single FileRequisite and forwards user actions to
 * UploadFilePresenter, which decides how the button and the messages look. A click goes to the
 * presenter, which calls back openFilePicker. The picker returns the chosen file through
 * onFileSelected, and the presenter uploads it and answers with showUploadSuccess,
 * showErrorMessage or setBrowseState. The title and requisite live in the arguments bundle, so the
 * fragment must be built with newInstance before requisite or onViewCreated is used.
 */
package com.zenberel.delivery.ui.util.upload.file

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.resources.ResourceIds
import com.zenberel.delivery.databinding.UploadFragmentBinding
import com.zenberel.delivery.model.user.requisites.structure.FileRequisite
import com.zenberel.utils.file_picker.FilePickerCallback
import com.zenberel.utils.file_picker.FilePickerError
import com.zenberel.utils.file_picker.FilePickerUtils
import java.io.File
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import ru.mibetec.base.ui.alerts.AlertButton
import ru.mibetec.base.ui.alerts.showAlertDialog
import ru.mibetec.base.ui.base.BaseMvpFragment
import ru.mibetec.base.ui.snackbar.SnackbarHelper
import ru.mibetec.base.ui.snackbar.SnackbarPlus
import ru.mibetec.base.utils.viewBinding

class UploadFileFragment :
    BaseMvpFragment<UploadFileView, UploadFilePresenter>(),
    UploadFileView,
    FilePickerCallback {
    private val binding by viewBinding(UploadFragmentBinding::inflate)

    /**
     * Backs a property with a Serializable entry in the fragment's arguments, so the value
     * survives fragment re-creation. requireArguments throws if no bundle was set.
     */
    class ArgumentDelegate(private val key: String) : ReadWriteProperty<Fragment, FileRequisite> {
        override fun getValue(thisRef: Fragment, property: KProperty<*>): FileRequisite {
            @Suppress("UNCHECKED_CAST")
            return thisRef.requireArguments().getSerializable(key) as FileRequisite
        }

        override fun setValue(thisRef: Fragment, property: KProperty<*>, value: FileRequisite) {
            thisRef.requireArguments().putSerializable(key, value)
        }
    }

    /**
     * Read by UploadFilePresenterFactory to build the presenter, and read here for the mime types
     * and the byte limit.
     */
    internal val requisite by ArgumentDelegate(ARG_REQUISITE)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The string resource id stored by newInstance, which rejects ids that are not above zero.
        binding.fileButton.setText(requireArguments().getInt(ARG_TITLE))
        binding.fileButton.setOnClickListener(::onChooseFileClick)
    }

    private fun onChooseFileClick(view: View) {
        presenter.onFileChooserRequested()
    }

    override fun openFilePicker() {
        // Passes this fragment as the FilePickerCallback, so the picked file arrives in
        // onFileSelected. The presenter checks the byte limit again on that file.
        FilePickerUtils.pickFile(this, requisite.supportedMimeTypes, maxSizeBytes = requisite.maxSizeBytes)
    }

    override fun onFilePickerError(error: FilePickerError) {
    }

    override fun showFileTooLargeDialog() {
        // Megabytes come from dividing the byte limit twice by 1024, so 5242880 bytes reads as 5.
        showAlertDialog(
            message = getString(
                ResourceIds.file_picker_file_too_large,
                "${requisite.maxSizeBytes / 1024 / 1024}MB"
            ),
            primaryButton = AlertButton(getString(ResourceIds.ok)),
        )
    }

    override fun showUploadError() {
        val text = getString(ResourceIds.file_upload_unavailable)
        SnackbarHelper.show(this, text, SnackbarPlus.Style.ERROR)
    }

    override fun onFileSelected(file: File) {
        presenter.onFileReady(file)
    }

    override fun showUploadSuccess(text: CharSequence) {
        SnackbarHelper.show(this, text, SnackbarPlus.Style.SUCCESS)
    }

    @Suppress("SameParameterValue")
    override fun setBrowseState(
        iconStart: Int,
        iconEnd: Int,
        enabled: Boolean,
        icons: Boolean,
    ) {
        // icons drives the activated state. The drawable arguments are resource ids, and 0 leaves
        // that side without an icon.
        with(binding.fileButton) {
            isActivated = icons
            isEnabled = enabled
            setCompoundDrawablesRelativeWithIntrinsicBounds(iconStart, 0, iconEnd, 0)
        }
    }

    override fun showErrorMessage(errorMessage: CharSequence) {
        showAlertDialog(message = errorMessage)
    }

    companion object {
        const val ARG_TITLE = "args.title"
        const val ARG_REQUISITE = "args.requisite"

        /**
         * Puts both arguments that requireArguments reads later, so a fragment built without this
         * method fails on first access.
         */
        fun newInstance(titleResId: Int, requisite: FileRequisite): UploadFileFragment {
            require(titleResId > 0) { "argument 'titleResId should be greater than zero" }
            return UploadFileFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_TITLE, titleResId)
                    putSerializable(ARG_REQUISITE, requisite)
                }
            }
        }
    }
}
