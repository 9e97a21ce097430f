/*
 * Implements the authorization flow's screen factory without state, so every call creates a new
 * destination object. The phone-number, registration and verification screens receive the form
 * version, flags or verification spec that the flow passes in. The two registration variants are
 * built from the same spec and differ only in the screen class they produce.
 */
package com.zenberel.delivery.navigation

import com.zenberel.delivery.model.registration.form.structure.RegistrationForm
import com.zenberel.delivery.ui.authorization.AuthorizationFlowScreenFactory
import com.zenberel.delivery.ui.authorization.number.NumberFragmentFactory
import com.zenberel.delivery.ui.authorization.marketing_settings.MarketingSettingsScreen
import com.zenberel.delivery.ui.authorization.registration.RegistrationFormFragmentFactory
import com.zenberel.delivery.ui.authorization.registration_v2.RegistrationV2Screen
import com.zenberel.delivery.ui.authorization.verify.VerifyPhoneScreen
import com.zenberel.delivery.ui.help.HelpScreen
import com.github.terrakok.cicerone.Screen
import ru.mibetec.model.analytics.events.HelpEvents
import ru.mibetec.model.shared.registration.VerificationSpec
import ru.mibetec.ui.account_security.flow.AccountSecurityFlowScreen
import ru.mibetec.ui.district.DistrictScreen

class AuthorizationScreenFactory : AuthorizationFlowScreenFactory {
    override fun accountSecurityFlowScreen(): AccountSecurityFlowScreen {
        return AccountSecurityFlowScreen()
    }

    /**
     * The AUTHORIZATION source tells the help screen where it was opened from; the profile flow
     * passes PROFILE instead.
     */
    override fun helpScreen(): Screen {
        return HelpScreen(HelpEvents.Source.AUTHORIZATION)
    }

    override fun districtScreen(): Screen {
        return DistrictScreen()
    }

    override fun marketingSettingsScreen(): Screen {
        return MarketingSettingsScreen()
    }

    /**
     * formVersion and needShowRequestSource are handed to the fragment factory unchanged, so the
     * number screen sees the same values the flow chose.
     */
    override fun numberScreen(formVersion: RegistrationForm.Version, needShowRequestSource: Boolean): NumberFragmentFactory {
        return NumberFragmentFactory(formVersion, needShowRequestSource)
    }

    override fun registrationScreen(spec: VerificationSpec): RegistrationFormFragmentFactory {
        return RegistrationFormFragmentFactory(spec)
    }

    /**
     * Takes the same spec as registrationScreen, but yields a Screen rather than a fragment
     * factory.
     */
    override fun registrationV2Screen(spec: VerificationSpec): RegistrationV2Screen {
        return RegistrationV2Screen(spec)
    }

    /**
     * All five arguments are forwarded in declaration order. quarantineMessage may be null and is
     * passed through as is.
     */
    override fun verifyScreen(formVersion: RegistrationForm.Version, phoneNumber: String, quarantineMessage: String?, needShowRequestSource: Boolean, spec: VerificationSpec): VerifyPhoneScreen {
        return VerifyPhoneScreen(formVersion, phoneNumber, quarantineMessage, needShowRequestSource, spec)
    }
}
