/*
 * A button block that asks the injected coordinator to open email confirmation for the courier's
 * email. The root view is shown only while the courier has an email that is not yet confirmed, and
 * it is refreshed through onCourierChanged. Until the first courier arrives, the layout's own
 * visibility applies. If there is no courier or no email when the button is tapped, an error
 * snackbar is shown instead.
 */
package com.zenberel.delivery.ui.profile.settings.blocks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenberel.delivery.databinding.ProfileSettingsConfirmEmailFieldFragmentBinding
import com.zenberel.delivery.model.profile_settings.ProfileSettingsProvider
import com.zenberel.delivery.model.profile_settings.items.ProfileSettingsConfirmEmail
import javax.inject.Inject
import res.AppStrings
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.snackbar.SnackbarHelper
import ru.mibetec.base.ui.snackbar.SnackbarPlus
import ru.mibetec.base.utils.setVisible
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.model.courier.local.models.CourierWithRelations

class ProfileSettingsConfirmEmailFieldFragment : ProfileSettingsBlockFragment<ProfileSettingsConfirmEmail>() {

    @Inject
    lateinit var profileSettingsProvider: ProfileSettingsProvider

    @Inject
    lateinit var strings: StringResources

    @Inject
    lateinit var coordinator: ProfileSettingsBlockListener

    private val binding by viewBinding(ProfileSettingsConfirmEmailFieldFragmentBinding::inflate)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The click listener is attached on every view creation, so a recreated view is wired
        // again.
        binding.button.setOnClickListener { sendConfirmEmail() }
        binding.button.text = strings.getString(AppStrings.confirmEmailButton)
    }

    /**
     * Reads the current courier synchronously rather than the last value passed to
     * onCourierChanged.
     */
    private fun sendConfirmEmail() {
        val courier = courierProvider.getCourier()
        val courierCountry = courier?.email

        // A null courier and a courier without an email both take the error branch.
        if (courierCountry != null) {
            coordinator.openConfirmEmail(courierCountry)
        } else {
            SnackbarHelper.show(this, strings.getString(AppStrings.confirmEmailError), SnackbarPlus.Style.ERROR)
        }
    }

    override fun onCourierChanged(courier: CourierWithRelations) {
        super.onCourierChanged(courier)
        // An email that is present and unconfirmed shows the block. No email, or an email with
        // isEmailConfirmed true, hides it.
        binding.root.setVisible(courier.email != null && !courier.isEmailConfirmed)
    }
}
