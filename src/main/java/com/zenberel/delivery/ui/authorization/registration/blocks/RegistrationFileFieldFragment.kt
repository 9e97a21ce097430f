/*
 * Shows a file-upload field with a title, an optional hint and an icon showing whether a file is
 * attached. Tapping the button first shows a help alert. Only that alert's primary button launches
 * the picker, which reports back through the FilePickerCallback methods. A selected file is
 * checked against the field's size limit and stored on the field; a picker error is only sent to
 * analytics.
 */
package com.zenberel.delivery.ui.authorization.registration.blocks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenberel.delivery.model.registration.form.structure.RegistrationFileField
import com.zenberel.delivery.ui.authorization.registration.markRequiredAsterisk
import com.zenberel.utils.file_picker.FilePickerCallback
import com.zenberel.utils.file_picker.FilePickerError
import com.zenberel.utils.file_picker.FilePickerUtils
import com.zenberel.delivery.databinding.RegistrationFileFieldFragmentBinding
import java.io.File
import javax.inject.Inject
import app.resources.DrawableResources
import resources.StringResources
import ru.mibetec.base.ui.alerts.AlertButton
import ru.mibetec.base.ui.alerts.AlertConfig
import ru.mibetec.base.ui.alerts.showAlertDialog
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.model.analytics.Analytics
import ru.mibetec.model.analytics.events.RegistrationErrorDisplayedEvent
import ru.mibetec.model.deviceconfiguration.info.DeviceInfoProvider

class RegistrationFileFieldFragment : RegistrationFieldFragment<RegistrationFileField>(), FilePickerCallback {

    private val binding by viewBinding(RegistrationFileFieldFragmentBinding::inflate)

    @Inject
    lateinit var deviceInfoProvider: DeviceInfoProvider

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.isSaveFromParentEnabled = false

        binding.registrationImageButton.setOnClickListener {
            showFileUploadHelp { launchFilePicker() }
        }

        // The button is tagged with the field's param name.
        binding.registrationImageButton.tag = field.param.paramName

        binding.title.setText(field.title)

        // Android never uses 0 as a resource ID, so 0 here means the field has no hint, and the
        // hint view is hidden.
        if (field.hintRes == 0) {
            binding.registrationTextViewHint.visibility = View.GONE
        } else {
            binding.registrationTextViewHint.visibility = View.VISIBLE
            binding.registrationTextViewHint.setText(field.hintRes)
        }

        // The icon comes from the model, so a file attached earlier still shows as attached when
        // the view is recreated.
        if (field.file == null) {
            binding.registrationImageButton.setImageResource(DrawableResources.ic_file_empty)
        } else {
            binding.registrationImageButton.setImageResource(DrawableResources.ic_file_attached)
        }

        if (field.isRequired) {
            binding.title.markRequiredAsterisk()
        }
    }

    /**
     * onContinue runs only from the primary button's action.
     */
    private fun showFileUploadHelp(onContinue: () -> Unit) {
        showAlertDialog(
            config = AlertConfig.Info,
            message = getString(field.helpRes),
            primaryButton = AlertButton(
                getString(StringResources.registration_file_help_continue),
                AlertButton.ButtonStyles.PrimaryButtonStyle,
                { onContinue() }
            )
        )
    }

    private fun launchFilePicker() {
        // This fragment is the callback, and the field's supportedMimeTypes limit which files are
        // offered.
        FilePickerUtils.pickFile(this, field.supportedMimeTypes)
    }

    /**
     * The error shows no message and leaves the field unchanged; only an analytics event is sent,
     * carrying the param name and the VPN flag.
     */
    override fun onFilePickerError(error: FilePickerError) {
        Analytics.track(
            RegistrationErrorDisplayedEvent(
                listOf(field.param.paramName),
                deviceInfoProvider.isVpnUsed()
            )
        )
    }

    override fun onFileSelected(file: File) {
        // File.length() is in bytes, so maxFileSize is compared as bytes. A limit of 10485760 is
        // shown as "10MB". An oversized file leaves any earlier attachment in place.
        if (file.length() > field.maxFileSize) {
            showAlertDialog(
                config = AlertConfig.Error,
                message = getString(
                    StringResources.registration_file_too_large,
                    "${field.maxFileSize / 1024 / 1024}MB"
                )
            )
        } else {
            // The file stays on the field model and the icon changes to attached.
            field.file = file
            binding.registrationImageButton.setImageResource(DrawableResources.ic_file_attached)
        }
    }

    companion object
}
