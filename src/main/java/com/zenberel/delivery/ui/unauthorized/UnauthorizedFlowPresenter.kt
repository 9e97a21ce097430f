/*
 * Decides where a courier without an active session goes. It goes straight to main when a courier
 * already exists; otherwise it goes to country selection, login, language selection or the start
 * screen, after showing any logout-reason alert. The country, language, profile and authorization
 * screens call back into it. It stores choices in CountryProvider and either replaces the current
 * screen through the flow router or asks the view to relaunch UnauthorizedActivity. A relaunch
 * starts a new flow whose onFirstViewAttach runs the checks again, so the saved country, saved
 * language and skip flag decide the next screen.
 */
package com.zenberel.delivery.ui.unauthorized

import app.DependenciesScopeHandler
import app.resources.ResourceIds
import com.zenberel.delivery.ui.authorization.AuthorizationCallbacks
import com.zenberel.utils.UserStorage
import config.AppFlavor
import locale.CountryCallbacks
import locale.LanguageCallbacks
import locale.ProfileCallbacks
import com.github.terrakok.cicerone.Router
import ru.mibetec.base.model.country.Country
import ru.mibetec.base.model.country.CountryProvider
import ru.mibetec.base.model.country.Language
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.alerts.AlertConfig
import ru.mibetec.base.ui.base.BaseMoxyFlowPresenter
import ru.mibetec.model.analytics.Analytics
import ru.mibetec.model.analytics.events.AnalyticsEvents
import ru.mibetec.model.analytics.events.CountrySelected
import ru.mibetec.model.analytics.events.LanguageEvent
import ru.mibetec.model.analytics.properties.UserProperty
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.courier.local.models.LogoutReason

class UnauthorizedFlowPresenter(
    innerRouter: Router,
    private val isGlobalApp: Boolean,
    private val logoutReason: LogoutReason?,
    private val skipRestoreSession: Boolean,
    private val courierProvider: CourierProvider,
    private val countryProvider: CountryProvider,
    private val screenFactoryContract: UnauthorizedFlow,
    private val strings: StringResources,
    private val dependenciesScopeHandler: DependenciesScopeHandler,
    private val appConfigProvider: AppConfigProvider,
) : BaseMoxyFlowPresenter<UnauthorizedFlowView>(innerRouter),
    CountryCallbacks,
    ProfileCallbacks,
    LanguageCallbacks,
    AuthorizationCallbacks {

    /**
     * Captured once at construction; later setSelectedCountry calls do not change it, so it keeps
     * the country the flow started with, for comparison and analytics.
     */
    private val currentCountry = countryProvider.selectedCountry()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // The alert is shown before any routing, even when the courier goes straight to main.
        showLogoutReasonMessage()
        if (courierProvider.currentCourier() != null) {
            proceedToMain()
        } else {
            // Only the global app without a saved country is asked for a country; the non-global
            // app always moves on to the language check.
            if (isGlobalApp && countryProvider.savedCountry() == null) {
                if (skipRestoreSession) {
                    // Сессию не восстанавливаем, сразу открываем экран логина
                    router.replaceScreen(screenFactoryContract.loginScreen())
                } else {
                    router.replaceScreen(screenFactoryContract.countrySelectionScreen())
                }
            } else if (needsLanguageSelection()) {
                router.replaceScreen(screenFactoryContract.languageSelectionScreen())
            } else {
                router.replaceScreen(screenFactoryContract.startScreen(isGlobalApp))
            }
        }
    }

    override fun onBackPressed() {
        // Steps back one choice. The language is cleared, and the country is cleared too when
        // needsLanguageSelection is false (for example a single-language country, whose language
        // step was never shown). restartFlow then relaunches.
        if (isGlobalApp) {
            with(countryProvider) {
                setSelectedLanguage(null)
                if (!needsLanguageSelection()) {
                    setSelectedCountry(null)
                }
            }
            restartFlow()
        } else {
            router.exit()
        }
    }

    private fun needsLanguageSelection(): Boolean {
        return countryProvider.selectedCountry().availableLanguages.size > 1 &&
                countryProvider.savedLanguage() == null
    }

    private fun applyCountryAndLanguage(
        country: Country,
        language: Language,
        trackLanguageSelection: Boolean,
    ) {
        countryProvider.setSelectedCountry(country)
        countryProvider.setSelectedLanguage(language)
        Analytics.setUserProperty(UserProperty.CountryProperty(country))
        Analytics.setUserProperty(UserProperty.LanguageProperty(language))
        // Reports the move from the starting country to the chosen one.
        Analytics.track(CountrySelected(currentCountry, country))
        if (AppFlavor.isGlobalApp()) {
            Analytics.track(AnalyticsEvents.globalAppLocaleSelected)
        }
        if (trackLanguageSelection) {
            Analytics.track(LanguageEvent(language.apiCode))
        }
        // If the country is the same as at start and the language is its default, the session is
        // kept and only the language scope is rebuilt. Any other country, or a non-default
        // language, clears stored user data and the user, country and language scopes, then
        // relaunches.
        if (country == currentCountry &&
            language == country.defaultLanguage
        ) {
            dependenciesScopeHandler.resetLanguageScope()
            router.replaceScreen(screenFactoryContract.startScreen(isGlobalApp))
        } else {
            resetSession()
            restartFlow()
        }
    }

    private fun resetSession() {
        UserStorage.clear()
        dependenciesScopeHandler.resetUserScope()
        dependenciesScopeHandler.resetCountryScope()
        dependenciesScopeHandler.resetLanguageScope()
    }

    private fun restartFlow() {
        // Passes true only when a country is saved, so in the global app with no saved country the
        // new flow opens the country picker rather than login.
        viewState.relaunchLogin(skipRestoreSession = countryProvider.savedCountry() != null)
    }

    private fun showLogoutReasonMessage() {
        // A null reason, or any reason not listed, shows no alert. The three logout errors share
        // one title and a warning icon.
        when (logoutReason) {
            LogoutReason.PARTNER_REQUEST -> {
                viewState.showAlert(
                    AlertConfig.Warning,
                    strings.getString(ResourceIds.logoutAlertTitle),
                    strings.getString(ResourceIds.logoutPartnerRequestMessage),
                )
            }
            LogoutReason.ERROR_ANOTHER_DEVICE -> {
                viewState.showAlert(
                    AlertConfig.Warning,
                    strings.getString(ResourceIds.logoutAlertTitle),
                    strings.getString(ResourceIds.logoutAnotherDeviceMessage),
                )
            }
            LogoutReason.ERROR_NOT_LOGGED_IN -> {
                viewState.showAlert(
                    AlertConfig.Warning,
                    strings.getString(ResourceIds.logoutAlertTitle),
                    strings.getString(ResourceIds.logoutNotLoggedInMessage),
                )
            }
            LogoutReason.ACCOUNT_DELETED -> {
                // Account deletion shows only a title, with an info icon and an empty message.
                viewState.showAlert(
                    AlertConfig.Info,
                    strings.getString(ResourceIds.accountDeletedTitle),
                    "",
                )
            }

            else -> Unit
        }
    }

    override fun proceedToMain() {
        viewState.openMainScreen()
    }

    override fun onCountryChanged(country: Country) {
        // Unlike applyCountryAndLanguage, this keeps the language scope and stored user data. The
        // skip flag is forced to true rather than taken from the saved country.
        countryProvider.setSelectedCountry(country)
        dependenciesScopeHandler.resetUserScope()
        dependenciesScopeHandler.resetCountryScope()
        viewState.relaunchLogin(skipRestoreSession = true)
    }

    override fun onCountrySelected(country: Country) {
        countryProvider.setSelectedCountry(country)
        // Language selection is shown unless the app config skips it. In that case the country's
        // default language is applied and no language event is tracked.
        if (!appConfigProvider.config().skipLanguageSelection()) {
            router.replaceScreen(screenFactoryContract.languageSelectionScreen())
        } else {
            applyCountryAndLanguage(country, country.defaultLanguage, trackLanguageSelection = false)
        }
    }

    override fun onLanguageSelected(language: Language, isDefaultLanguageSelected: Boolean) {
        // The language event is tracked only when a non-default language was picked.
        applyCountryAndLanguage(countryProvider.selectedCountry(), language, !isDefaultLanguageSelected)
    }

    override fun onCountryReset() {
        // Clears only the selected country; restartFlow then takes the skip flag from the saved
        // country.
        countryProvider.setSelectedCountry(null)
        restartFlow()
    }

    override fun onProfileClicked() {
        viewState.openProfileTab()
    }

    override fun onContinue() {
        proceedToMain()
    }

    override fun openLogin() {
        router.replaceScreen(screenFactoryContract.loginScreen())
    }
}
