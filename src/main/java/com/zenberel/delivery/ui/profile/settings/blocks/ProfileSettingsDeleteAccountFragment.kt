/*
 * Shows a delete-account button in profile settings and asks for confirmation in a bottom-sheet
 * alert before opening the account deletion screen. The button text and all alert texts come from
 * the injected string resources, looked up by resource id when the view is created and when the
 * alert is shown.
 */
package com.zenberel.delivery.ui.profile.settings.blocks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.zenberel.delivery.databinding.ProfileSettingsFragmentDeleteAccountBinding
import com.zenberel.delivery.model.profile_settings.items.ProfileSettingsDeleteAccount
import com.zenberel.delivery.ui.profile.deletion.DeleteAccountFragment
import javax.inject.Inject
import app.resources.DrawableResources
import app.resources.ResourceIds
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.alerts.AlertButton
import ru.mibetec.base.ui.alerts.AlertConfig
import ru.mibetec.base.ui.alerts.AlertStyle
import ru.mibetec.base.ui.alerts.showAlertDialog
import ru.mibetec.base.ui.base.getScreenNavigator
import ru.mibetec.base.utils.viewBinding

class ProfileSettingsDeleteAccountFragment :
    ProfileSettingsBlockFragment<ProfileSettingsDeleteAccount>() {

    private val binding by viewBinding(ProfileSettingsFragmentDeleteAccountBinding::inflate)

    @Inject lateinit var strings: StringResources

    /**
     * Returns the binding root, whose type is LinearLayout, as the narrower return type the
     * override allows.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): LinearLayout {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.deleteAccountButton.text = strings.getString(ResourceIds.deleteAccount)
        // The alert is built anew on every tap, so its texts are read again each time it opens.
        binding.deleteAccountButton.setOnClickListener { showConfirmationAlert() }
    }

    private fun showConfirmationAlert() {
        // Only the confirm button carries an action: it pushes a new DeleteAccountFragment through
        // the screen navigator, while the cancel button is given no callback.
        showAlertDialog(
            AlertStyle.BOTTOM_SHEET_DIALOG,
            AlertConfig.AlertTitle(DrawableResources.deleteAccountAlertImage),
            strings.getString(ResourceIds.deleteAccountAlertTitle),
            strings.getString(ResourceIds.deleteAccountAlertMessage),
            AlertButton(
                strings.getString(ResourceIds.deleteAccountAlertConfirm),
                AlertButton.ButtonStyles.PrimaryButtonStyle,
                { getScreenNavigator().openScreen(DeleteAccountFragment()) }
            ),
            AlertButton(
                strings.getString(ResourceIds.deleteAccountAlertCancel),
                AlertButton.ButtonStyles.SecondaryButtonStyle
            )
        )
    }
}
