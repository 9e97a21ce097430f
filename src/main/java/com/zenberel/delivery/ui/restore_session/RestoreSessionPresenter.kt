/*
 * Tries to recover a stored legacy login session and routes the user on from it. On first attach
 * or on retry, restoreSession shows loading and subscribes to the provider's result. The result
 * then goes on the main thread to one of three branches. A found session resets app state and
 * notifies the coordinator. A NOT_LOGGED_IN error or an empty result tells the coordinator that no
 * user is available. Any other error shows an error state the user can retry.
 */
package com.zenberel.delivery.ui.restore_session

import android.content.Context
import com.zenberel.delivery.DApplication
import com.zenberel.delivery.model.restore_session.RestoreSessionProvider
import com.zenberel.utils.UserStorage
import context.ContextHelper
import schedulers.RxSchedulers
import coordinator.AppCoordinator
import ru.mibetec.base.logging.Log
import ru.mibetec.base.model.country.Country
import ru.mibetec.base.model.country.CountryProvider
import ru.mibetec.base.model.network.error.ApiErrorCode
import ru.mibetec.base.model.network.error.ApiException
import ru.mibetec.base.ui.base.BaseMoxyPresenter
import auth.AuthSession

class RestoreSessionPresenter(
    private val coordinator: AppCoordinator,
    private val context: Context,
    private val restoreSessionProvider: RestoreSessionProvider
) : BaseMoxyPresenter<RestoreSessionView>() {

    /**
     * Set only when a legacy session is found, so until then the locale passed to the view is
     * null.
     */
    private var country: Country? = null

    private fun restoreSession() {
        viewState.showLoading(country?.defaultLanguage?.systemLocale)

        // The three callbacks cover a found session, a failure, and completion with no session.
        restoreSessionProvider.loadLegacySession()
            .doOnSuccess {
                Log.debug("Found legacy session: $it")
                // Runs before observeOn, so it executes on the provider's thread.
                country = it.country
            }
            .observeOn(RxSchedulers.mainThread())
            .subscribe(
                ::handleLegacyUser,
                ::handleLoadError,
                ::notifyLegacyUserUnavailable
            )
            .also { disposeOnDestroy(it) }
    }

    private fun handleLegacyUser(legacyUser: AuthSession) {
        Log.i("Found legacy user: $legacyUser")
        val countryBackend = CountryProvider(ContextHelper.getAppContext())
        // A session saved under a different country than the current one clears user storage and
        // switches the selected country before the session is applied.
        if (legacyUser.country != countryBackend.savedCountry()) {
            // if legacy session is in another country,
            // clear user storage and change country in local storage
            UserStorage.clear()
            countryBackend.setSelectedCountry(legacyUser.country)
        }
        // Resets app state, subscribes to session updates, applies the restored session and
        // refreshes, in that order, before the coordinator leaves this screen.
        val app = DApplication.getInstance()
        app.onAppTerminated()
        app.subscribeToSessionUpdates()
        app.applyAuthSession(legacyUser)
        app.refreshAppState()
        coordinator.onLegacyUserRestored()
    }

    private fun handleLoadError(e: Throwable) {
        Log.error("Failed to load legacy user", e)
        // A non-API error yields no codes, so for example a network timeout falls through to
        // showError rather than to the unavailable path.
        val apiException = e as? ApiException
        val error = apiException?.error
        val errorCodes = error?.codes.orEmpty()
        if (errorCodes.contains(ApiErrorCode.NOT_LOGGED_IN)) {
            notifyLegacyUserUnavailable()
        } else {
            viewState.showError(country?.defaultLanguage?.systemLocale)
        }
    }

    private fun notifyLegacyUserUnavailable() {
        Log.i("Legacy user is unavailable")
        coordinator.onLegacyUserUnavailable()
    }

    override fun onFirstViewAttach() {
        restoreSession()
    }

    /**
     * Starts the whole load again with a new subscription, which is also disposed when the
     * presenter is destroyed.
     */
    fun retryLoadSession() {
        restoreSession()
    }

    fun continueWithoutSession() {
        notifyLegacyUserUnavailable()
    }
}
