/*
 * Restores a session left by an older install by reading the token and country code from its
 * preferences, then checking the token by fetching the courier profile with it. Every failure
 * reaches the subscriber as an ApiException. The reading and the blocking call run on the IO
 * scheduler, and the old preferences are wiped only after the courier loads.
 */
package com.zenberel.delivery.model.restore_session

import android.content.Context
import auth.AuthSession
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers
import okhttp3.Request
import ru.mibetec.base.model.country.Country
import ru.mibetec.base.model.country.CountryProvider
import ru.mibetec.base.model.device_id.DeviceId
import ru.mibetec.base.model.network.ApiType
import ru.mibetec.base.model.network.NetworkClient
import ru.mibetec.base.model.network.NetworkClientBuilder
import errors.ApiErrorMapper
import ru.mibetec.base.model.network.error.ApiException
import ru.mibetec.model.courier.remote.CourierAdapters

/**
 * Finds the session an older install of the app left behind (its preferences [LEGACY_PREFERENCES]:
 * the session token and the country code) and checks it with the backend (courier-profile under
 * that session). Empty when there is none; an error when the backend refuses it (NOT_LOGGED_IN for
 * a session that is no longer valid).
 */
class RestoreSessionProvider(
    private val deviceId: DeviceId,
    private val countryProvider: CountryProvider,
    private val networkClient: NetworkClient,
    private val courierAdapter: CourierAdapters.FullModel,
    private val context: Context,
) {

    fun loadLegacySession(): Maybe<AuthSession> = Maybe.defer {
        val preferences = context.getSharedPreferences(LEGACY_PREFERENCES, Context.MODE_PRIVATE)
        // A missing or blank token means there is no session to restore.
        val session = preferences.getString(KEY_SESSION, null)?.takeIf { it.isNotBlank() }
            ?: return@defer Maybe.empty<AuthSession>()
        // Codes match Country names ignoring case ("abc" matches ABC). An unknown or absent code
        // falls back to the saved country, and with neither the result is empty.
        val country = preferences.getString(KEY_COUNTRY, null)
            ?.let { code -> Country.values().firstOrNull { it.name.equals(code, ignoreCase = true) } }
            ?: countryProvider.savedCountry()
            ?: return@defer Maybe.empty<AuthSession>()
        // Clearing only on success keeps the old data after a failed check, so a later call tries
        // again.
        Maybe.fromCallable { AuthSession(country, session, loadCourier(session)) }
            .doOnSuccess { preferences.edit().clear().apply() }
    }.subscribeOn(Schedulers.io())

    private fun loadCourier(session: String) = try {
        val request = Request.Builder()
            .url(NetworkClientBuilder.baseUrlOf(ApiType.NEW_2_x) + "courier-profile?unique_device_id=" + deviceId.deviceId)
            .header("X-DV-Session", session)
            .build()
        networkClient.okHttpClient.newCall(request).execute().use { response ->
            val body = response.body?.string()
            if (!response.isSuccessful) throw ApiException(ApiErrorMapper.fromBody(body, response.headers))
            // Only the "courier" object goes to the adapter; a body that isn't a JSON object fails
            // here and is wrapped by the generic catch.
            courierAdapter.fromJson(com.google.gson.JsonParser().parse(body ?: "").asJsonObject.get("courier").toString())
        }
    } catch (e: ApiException) {
        // Rethrown as is, so the error mapped from the body is not wrapped a second time.
        throw e
    } catch (e: Exception) {
        throw ApiException(ApiErrorMapper.map(e))
    }

    companion object {
        /** The preferences of the older app's session. */
        const val LEGACY_PREFERENCES = "legacy_session"
        const val KEY_SESSION = "session"
        const val KEY_COUNTRY = "country"
    }
}
