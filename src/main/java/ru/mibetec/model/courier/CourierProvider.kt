/*
 * Keeps the signed-in courier in a BehaviorSubject seeded from SharedPreferences. Every call that
 * returns a courier goes through setCourier: login, register, refresh, working state and taxi
 * auto-assign. setCourier writes the server JSON and then emits to observers. Logout clears the
 * session first, then the courier. The subject always holds the latest value, so readers get it
 * without subscribing.
 */
package ru.mibetec.model.courier

import android.content.SharedPreferences
import courier.ChangeAutoAssignInTaxiModeState
import courier.ChangeWorkingStateRequest
import courier.CourierApi
import courier.DeleteCourierAccountRequest
import courier.LoginRequest
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import ru.mibetec.base.logging.Log
import ru.mibetec.base.model.device_id.DeviceId
import ru.mibetec.base.model.network.NetworkClientBuilder
import ru.mibetec.base.model.session.SessionProviderContract
import ru.mibetec.base.utils.Optional
import ru.mibetec.model.courier.local.models.CourierWithRelations
import ru.mibetec.model.courier.local.models.LogoutReason
import ru.mibetec.model.courier.remote.CourierAdapters

/**
 * The signed-in courier: kept in memory and in [preferences] (the profile as the server sent it),
 * refreshed from the backend's courier API, and published to observers on every change. Signing
 * out forgets the courier and the backend session.
 */
class CourierProvider(
    networkClientBuilder: NetworkClientBuilder,
    private val preferences: SharedPreferences,
    private val session: SessionProviderContract,
    private val deviceId: DeviceId,
) {
    private val api: CourierApi = networkClientBuilder.createApi(CourierApi::class, "CourierApi")
    private val adapter = CourierAdapters.FullModel()
    /**
     * Seeded at construction from load(), so the stored courier is available before any network
     * call; an empty Optional means signed out.
     */
    private val subject: BehaviorSubject<Optional<CourierWithRelations>> = BehaviorSubject.createDefault(Optional(load()))

    /** The courier, null while signed out. */
    val courier: CourierWithRelations?
        @JvmName("courier") get() = subject.value?.value

    /**
     * getCourier, currentCourier and the courier property all read the subject's current value.
     */
    fun getCourier(): CourierWithRelations? = courier

    fun currentCourier(): CourierWithRelations? = courier

    val isCourierLoaded: Boolean
        get() = courier != null

    /** Signed in: a backend session and its courier. */
    fun isAuthorized(): Boolean = !session.getSession().isNullOrBlank() && courier != null

    fun isOnline(): Boolean = courier?.isOnline == true

    /** The courier now and after each change. */
    fun observeCourier(): Observable<Optional<CourierWithRelations>> = subject.distinctUntilChanged()

    /** The changes of the courier after this call. */
    val courierChanges: Observable<Optional<CourierWithRelations>>
        get() = subject.skip(1)

    /**
     * skip(1) drops the value the subject replays on subscription, so only later setCourier calls
     * arrive. observeCourier instead starts with the current value and drops repeats.
     */
    fun courierChanges(): Observable<Optional<CourierWithRelations>> = courierChanges

    /** Stores [courier] (null: none) and tells the observers. */
    fun setCourier(courier: CourierWithRelations?) {
        val json = courier?.entity?.serverJson
        // With no serverJson, the key is removed, so a restart reads no courier even though the
        // subject holds one.
        preferences.edit().apply { if (json == null) remove(KEY_COURIER) else putString(KEY_COURIER, json) }.apply()
        subject.onNext(Optional(courier))
    }

    /** Loads the courier's profile (courier-profile) and stores it. */
    fun refresh(): Completable =
        api.load(deviceId.deviceId).doOnSuccess(::setCourier).ignoreElement()

    /** Starts a [refresh] now, whether or not the result is subscribed to; a failure is logged. */
    fun refreshCourier(): Completable {
        // cache makes the eager subscription and the caller's subscription share one request, and
        // a later subscriber receives the finished outcome.
        val refresh = refresh().doOnError { Log.error("Cannot refresh courier", it) }.cache()
        // onErrorComplete keeps the eager subscription from sending the error to RxJava's global
        // handler; the caller still sees it.
        refresh.onErrorComplete().subscribe()
        return refresh
    }

    /** Signs in with the SMS [code] sent to [phone] (login); the session comes in the answer's header. */
    fun login(
        phone: String,
        code: String,
        notificationToken: String?,
        pushService: String?,
        isMarketingNotificationsAgreed: Boolean,
    ): Single<CourierWithRelations> =
        api.login(LoginRequest(phone, code, deviceId.deviceId, notificationToken, pushService, isMarketingNotificationsAgreed))
            .doOnSuccess(::setCourier)

    /** Registers a new courier from the form's [fields] (register-courier) and signs in. */
    fun register(fields: Map<String, String>): Single<CourierWithRelations> =
        api.register(fields).doOnSuccess(::setCourier)

    /** Starts or ends the courier's work (set-courier-is-working); answers the courier as the server has it then. */
    fun changeWorkingState(isWorking: Boolean): Single<CourierWithRelations> =
        api.changeWorkingState(ChangeWorkingStateRequest(isWorking, null, null)).doOnSuccess(::setCourier)

    /**
     * The answer's courier is stored and then dropped, so the caller learns only success or
     * failure.
     */
    fun updateTaxiAutoAssign(enabled: Boolean): Completable =
        api.changeAutoAssignInTaxiModeState(ChangeAutoAssignInTaxiModeState(enabled)).doOnSuccess(::setCourier).ignoreElement()

    /** Deletes the account with the confirmation [code] (delete-courier-account). */
    fun deleteAccount(code: String): Completable =
        api.deleteCourierAccount(DeleteCourierAccountRequest(code))

    /** Signs out: forgets the session and the courier. */
    fun logout(reason: LogoutReason) {
        Log.info("Logout: $reason")
        // The session goes first, so isAuthorized is already false when observers receive the
        // empty courier.
        session.clear()
        setCourier(null)
    }

    /**
     * A stored value that fails to parse is logged and treated as signed out. The bad entry stays
     * in preferences until the next setCourier overwrites or removes it.
     */
    private fun load(): CourierWithRelations? = preferences.getString(KEY_COURIER, null)?.let { json ->
        try {
            adapter.fromJson(json)
        } catch (e: Exception) {
            Log.error("Cannot read stored courier", e)
            null
        }
    }

    private companion object {
        const val KEY_COURIER = "courier"
    }
}
