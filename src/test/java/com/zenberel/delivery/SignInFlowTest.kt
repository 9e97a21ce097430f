package com.zenberel.delivery

import android.os.Bundle
import android.os.Looper.getMainLooper
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import backend.BackendServer
import codeinput.CodeInput
import com.github.terrakok.cicerone.Screen
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.google.gson.Gson
import com.zenberel.delivery.model.registration.RegistrationRepository
import abtesting.AbTestingProvider
import com.zenberel.delivery.model.registration.form.RegistrationFormProvider
import com.zenberel.delivery.model.registration.form.RegistrationFormProvider2
import com.zenberel.delivery.model.registration.form.structure.RegistrationForm
import com.zenberel.delivery.ui.authorization.AuthorizationCallbacks
import com.zenberel.delivery.ui.authorization.AuthorizationFlowFragment
import com.zenberel.delivery.ui.authorization.AuthorizationFlowPresentationModule
import com.zenberel.delivery.ui.authorization.AuthorizationFlowScreenFactory
import com.zenberel.delivery.ui.authorization.marketing_settings.MarketingSettingsFragment
import com.zenberel.delivery.ui.authorization.marketing_settings.MarketingSettingsScreen
import com.zenberel.delivery.ui.authorization.marketing_settings.PresenterFactory
import com.zenberel.delivery.ui.authorization.number.NumberFragment
import com.zenberel.delivery.ui.authorization.number.NumberFragmentFactory
import com.zenberel.delivery.ui.authorization.number.NumberPresentationModule
import com.zenberel.delivery.ui.authorization.verify.VerifyPresenter
import com.zenberel.delivery.ui.authorization.verify.VerifyView
import balancer.BalancerRuleProvider
import config.AppBuildConfig
import dagger.android.AndroidInjector
import dagger.android.HasAndroidInjector
import marketing.MarketingSettingsProvider
import network.interceptor.ApiKeyInterceptor
import network.interceptor.BalancerInterceptor
import network.interceptor.DeviceIdInterceptor
import network.interceptor.SessionInterceptor
import network.interceptor.UserAgentInterceptor
import org.joda.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import otp.OneTimePasswordProvider
import phoneformat.PhoneFormatProvider
import ru.mibetec.base.formatter.datetime.DateTimeFormatter
import ru.mibetec.base.model.network.NetworkClient
import ru.mibetec.base.model.network.NetworkClientBuilder
import ru.mibetec.base.model.network.UserAgentProvider
import ru.mibetec.base.model.network.global_error_handler.GlobalErrorHandler
import ru.mibetec.base.model.session.SessionProvider
import ru.mibetec.base.model.session.SessionStorage
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.model.shared.registration.VerificationSpec
import time.DateTimeProvider

/**
 * Sign-in of a signed-out courier through the authorization flow against the backend stand-in:
 * phone number on the number screen, then the SMS code the server issued.
 */
@RunWith(AppTestRunner::class)
class SignInFlowTest {

    @Test
    fun aCourierSignsInWithPhoneAndSmsCode() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val app = activity.application as DApplication
        val flow = AuthorizationFlowFragment.newInstance(false)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, flow).commitNow()
        shadowOf(getMainLooper()).idle()

        // The flow opens the number screen first.
        val number = flow.childFragmentManager.findFragmentById(flow.containerId) as NumberFragment
        val phoneFormat = PhoneFormatProvider(app.countryProvider).getPhoneFormatUtils()
        val national = (8..13).map { "81234567890123".take(it) }.first { phoneFormat.isValid(phoneFormat.normalize(it)) }
        val phone = phoneFormat.normalize(national)!!
        BackendServer.shared.addCourier(phone)

        number.requireView().findViewById<EditText>(R.id.phoneEditText).setText(national)
        number.requireView().findViewById<Button>(R.id.nextStepButton).performClick()
        waitFor { activity.screens.verifyRequest != null }

        // The code went out to that phone, and the flow moves on to entering it.
        val (verifyPhone, spec) = activity.screens.verifyRequest!!
        assertEquals(phone, verifyPhone)
        val code = BackendServer.shared.lastSmsCode(phone)!!

        // The code screen's presenter reports to the flow as its coordinator.
        val verify = VerifyPresenter(
            flow.presenter, DateTimeProvider(), phone, null, true, activity.forms, activity.registration,
            RegistrationForm.Version.V1, StringResources(app), DateTimeFormatter(), Duration.standardSeconds(60),
            phoneFormat, spec, OneTimePasswordProvider(),
        )
        verify.attachView(RecordingVerifyView())
        verify.setPhoneCode(CodeInput.Code(code))
        verify.onNextStepPressed()
        waitFor { activity.proceededToMain }

        assertTrue(app.courierProvider.isAuthorized())
        assertEquals(phone, app.courierProvider.currentCourier()?.entity?.phone)
    }

    @Test
    fun marketingConsentIsKeptFromItsSettingsScreen() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val flow = AuthorizationFlowFragment.newInstance(false)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, flow).commitNow()
        shadowOf(getMainLooper()).idle()

        // The number screen's consent link opens the settings over it.
        (flow.childFragmentManager.findFragmentById(flow.containerId) as NumberFragment).presenter
            .onUriClicked("delivery://marketing_settings")
        shadowOf(getMainLooper()).idle()
        val settings = flow.childFragmentManager.findFragmentById(flow.containerId) as MarketingSettingsFragment
        assertFalse(activity.marketing.isMarketingAllowed())

        settings.requireView().findViewById<CheckBox>(R.id.checkbox).performClick()
        assertTrue(activity.marketing.isMarketingAllowed())

        // Continue goes back to the number screen.
        settings.requireView().findViewById<Button>(R.id.continueButton).performClick()
        shadowOf(getMainLooper()).idle()
        assertTrue(flow.childFragmentManager.findFragmentById(flow.containerId) is NumberFragment)
    }

    private fun waitFor(condition: () -> Boolean) {
        AppStart.waitUntil(condition)
        assertTrue(condition())
    }

    /** The signed-out host the flow reports to; it injects the flow's screens itself. */
    class HostActivity : FragmentActivity(), AuthorizationCallbacks, HasAndroidInjector {
        var proceededToMain = false
        val screens = Screens()
        /** The courier's registration forms, built as the app's component builds them. */
        val forms: RegistrationFormProvider2 by lazy {
            val app = application as DApplication
            RegistrationFormProvider(
                app.appConfigProvider, app.regionProvider, AbTestingProvider(app.deviceIdProvider), app,
                app.countryProvider.selectedCountry(),
            )
        }
        lateinit var registration: RegistrationRepository
        val marketing: MarketingSettingsProvider by lazy { MarketingSettingsProvider(getSharedPreferences("marketing", MODE_PRIVATE)) }

        override fun onCreate(savedInstanceState: Bundle?) {
            val app = application as DApplication
            val gson = Gson()
            val network = NetworkClientBuilder(NetworkClient(
                gson, GlobalErrorHandler(), UserAgentInterceptor(UserAgentProvider()),
                ApiKeyInterceptor(AppBuildConfig.appToken), DeviceIdInterceptor(app.deviceIdProvider),
                SessionInterceptor(gson, SessionProvider(getSharedPreferences("sign-in-test", MODE_PRIVATE), SessionStorage())),
                BalancerInterceptor(BalancerRuleProvider()),
            ))
            registration = RegistrationRepository(network, app.courierProvider, marketing)
            super.onCreate(savedInstanceState)
        }

        override fun androidInjector(): AndroidInjector<Any> = AndroidInjector { instance ->
            val app = application as DApplication
            when (instance) {
                is AuthorizationFlowFragment -> instance.presenterProvider = javax.inject.Provider {
                    AuthorizationFlowPresentationModule().providePresenter(instance, screens, forms, app.courierProvider)
                }
                is MarketingSettingsFragment -> instance.presenterProvider = javax.inject.Provider {
                    val flow = instance.parentFragment as AuthorizationFlowFragment
                    PresenterFactory().createPresenter(app.appConfigProvider, marketing, StringResources(app), flow.innerNavigation.router)
                }
                is NumberFragment -> {
                    val phoneFormat = PhoneFormatProvider(app.countryProvider)
                    instance.phoneFormatUtils = phoneFormat.getPhoneFormatUtils()
                    instance.presenterProvider = javax.inject.Provider {
                        NumberPresentationModule().providePhonePresenter(
                            instance, app.appConfigProvider, phoneFormat, forms, registration,
                            marketing, StringResources(app),
                        )
                    }
                }
            }
        }

        override fun proceedToMain() {
            proceededToMain = true
        }

        override fun onContinue() = proceedToMain()

        override fun openLogin() = Unit
    }

    /** The flow's destinations this test goes through; the code screen's request is recorded. */
    class Screens : AuthorizationFlowScreenFactory {
        var verifyRequest: Pair<String, VerificationSpec>? = null

        override fun numberScreen(formVersion: RegistrationForm.Version, needShowRequestSource: Boolean): Screen =
            NumberFragmentFactory(formVersion, needShowRequestSource)

        override fun verifyScreen(
            formVersion: RegistrationForm.Version,
            phoneNumber: String,
            quarantineMessage: String?,
            needShowRequestSource: Boolean,
            spec: VerificationSpec,
        ): Screen {
            verifyRequest = phoneNumber to spec
            return FragmentScreen { Fragment() }
        }

        override fun accountSecurityFlowScreen(): Screen = error("not in sign-in")
        override fun helpScreen(): Screen = error("not in sign-in")
        override fun districtScreen(): Screen = error("not in sign-in")
        override fun marketingSettingsScreen(): Screen = MarketingSettingsScreen()
        override fun registrationScreen(spec: VerificationSpec): Screen = error("not in sign-in")
        override fun registrationV2Screen(spec: VerificationSpec): Screen = error("not in sign-in")
    }

    private class RecordingVerifyView : VerifyView {
        override fun showResendTimer(message: String?) = Unit
        override fun showSendCodeProgress() = Unit
        override fun hideSendCodeProgress() = Unit
        override fun hideCodeError() = Unit
        override fun setNextStepEnabled(enabled: Boolean) = Unit
        override fun setCode(code: CodeInput.Code) = Unit
        override fun setTransportHint(hint: String) = Unit
        override fun showNextStepProgress() = Unit
        override fun hideNextStepProgress() = Unit
        override fun showSendCodeError(message: String) = Unit
        override fun showError(message: String) = Unit
    }
}
