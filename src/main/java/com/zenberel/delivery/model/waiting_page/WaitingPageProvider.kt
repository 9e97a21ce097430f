/*
 * Decides whether the waiting page must show by comparing the courier's WaitingPageState with two
 * state names stored in preferences. observeState records each state before approval and notifies
 * the listener, start and stop record where the page was left, and isActive reads both. Page
 * content is read from localStorage first and otherwise fetched and cached per page type. The
 * resubmission list is rebuilt on every courier change, and clearHistory sends the collected
 * changes one after another.
 */
package com.zenberel.delivery.model.waiting_page

import android.content.SharedPreferences
import app.registration.requisites.CommonRequisites
import app.registration.requisites.IndiaRequisites
import app.registration.requisites.MexicoRequisites
import app.waitingpage.WaitingPageApi
import app.waitingpage.toWaitingPageContent
import changes.BooleanRequisiteChange
import changes.FileRequisiteUpload
import com.zenberel.delivery.model.key_value.KeyValueStorage
import com.zenberel.delivery.model.profile_settings.ProfileField
import com.zenberel.delivery.model.profile_settings.ProfileSettingsProvider
import com.zenberel.delivery.model.registration.form.RegistrationFormProviderContract
import com.zenberel.delivery.model.registration.form.items.fields.BoolRequisiteField
import com.zenberel.delivery.model.registration.form.structure.RegistrationFileField
import com.zenberel.delivery.model.registration.form.structure.RegistrationForm
import com.zenberel.delivery.model.waiting_page.local.WaitingPageContentPageType
import com.zenberel.delivery.model.waiting_page.local.WaitingPageState
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import model.WaitingPageContent
import requisitefiles.UploadRequisiteFileApi
import ru.mibetec.base.model.country.Country
import ru.mibetec.base.model.database.DatabaseProvider
import ru.mibetec.base.utils.Optional
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.courier.local.models.CourierWithRelations
import ru.mibetec.model.courier.local.models.Requisite
import ru.mibetec.model.courier.local.models.RequisiteKey
import time.DateTimeProvider
import waiting.WaitingPageCallback
import waiting.WaitingPageListener
import waitingpage.RequisiteItem
import waitingpage.RequisitesList

/**
 * The waiting page of a registered courier who may not work yet. Its state follows the courier the
 * app holds ([WaitingPageState.of]); the backend's picture and text for a page come from
 * waiting-page-state and are kept in [localStorage] until [reset]; the requisites the backend
 * rejected (the documents and switches of the courier's registration form, [registrationForms], and a
 * few of the profile's) are given again in [requisitesList] and sent through [profileSettingsProvider].
 * [preferences] keep the last state the page showed before approval and the state the courier left
 * the page at: an approved courier sees the approval once, after waiting on this device, and a
 * courier who left the page ([start], [stop]) is not sent back to it in the same state.
 */
class WaitingPageProvider(
    private val localStorage: KeyValueStorage,
    private val preferences: SharedPreferences,
    private val appConfigProvider: AppConfigProvider,
    private val uploadRequisiteFileApi: UploadRequisiteFileApi,
    private val waitingPageApi: WaitingPageApi,
    private val profileSettingsProvider: ProfileSettingsProvider,
    private val database: DatabaseProvider,
    private val clock: DateTimeProvider,
    private val courierProvider: CourierProvider,
    private val country: Country,
    private val registrationForms: RegistrationFormProviderContract,
) : WaitingPageService {

    /** The requisites to send again, as the resubmission form's blocks fill them. */
    val requisitesList = RequisitesList()

    /**
     * Filled by addCallback; the default listener calls the callbacks in the order they were
     * added.
     */
    private val callbacks = mutableListOf<WaitingPageCallback>()

    /**
     * On each state change, the default listener alerts the callbacks only while isActive holds;
     * setListener replaces this whole behaviour.
     */
    private var listener = WaitingPageListener {
        if (isActive()) callbacks.forEach { it.onWaitingPageRequired() }
    }

    /**
     * Null when the app holds no courier, which makes isActive and isWaiting false.
     */
    private fun currentState(): WaitingPageState? = courierProvider.getCourier()?.let(WaitingPageState::of)

    /**
     * A stored name that matches no WaitingPageState reads as null.
     */
    private fun stored(key: String): WaitingPageState? =
        preferences.getString(key, null)?.let { name -> WaitingPageState.values().firstOrNull { it.name == name } }

    override fun isActive(): Boolean {
        val state = currentState() ?: return false
        // A courier who left the page in this very state is not sent back to it; once the state
        // changes, the stored name no longer matches.
        if (stored(KEY_LEFT) == state) return false
        // An approved courier sees the page only if a state before approval was recorded on this
        // device and start has not removed it.
        return state != WaitingPageState.APPROVED || stored(KEY_SHOWN) != null
    }

    override fun isWaiting(): Boolean = currentState() == WaitingPageState.WAITING

    override fun addCallback(callback: WaitingPageCallback) {
        callbacks += callback
    }

    override fun getListener(): WaitingPageListener = listener

    override fun setListener(listener: WaitingPageListener) {
        this.listener = listener
    }

    /** The state now and after each change; a state before approval is kept as the one shown. */
    override fun observeState(): Observable<WaitingPageState> = courierProvider.observeCourier()
        .filter { it.value != null }
        .map { WaitingPageState.of(it.value!!) }
        .distinctUntilChanged()
        .doOnNext { state ->
            if (state != WaitingPageState.APPROVED) preferences.edit().putString(KEY_SHOWN, state.name).apply()
            // The shown state is saved before the listener runs. After WAITING and then APPROVED,
            // KEY_SHOWN still holds WAITING, so isActive is true and the callbacks hear of the
            // approval.
            listener.onStateChanged(state)
        }

    /**
     * Writes only when subscribed, and emits the same state it was given.
     */
    override fun saveState(state: WaitingPageState): Single<WaitingPageState> = Single.fromCallable {
        preferences.edit().putString(KEY_SHOWN, state.name).apply()
        state
    }

    /** The approved courier goes on to the app: the page is done with. */
    override fun start() {
        // Both writes make isActive false for an approved courier: KEY_SHOWN is gone and KEY_LEFT
        // equals APPROVED.
        preferences.edit().remove(KEY_SHOWN).putString(KEY_LEFT, WaitingPageState.APPROVED.name).apply()
    }

    /** The courier leaves the page in its present state. */
    override fun stop() {
        // With no courier the value is null, and putString with null removes the key.
        preferences.edit().putString(KEY_LEFT, currentState()?.name).apply()
    }

    /** The backend's texts are asked for again. */
    override fun reset() {
        // The whole storage is cleared, not only the page contents.
        localStorage.clear()
    }

    /** The backend's content of [state]'s page (kept, then asked for); none for a page without one. */
    override fun observeStateChanges(state: WaitingPageState): Observable<Optional<WaitingPageContent>> {
        // The content type is matched to the state by enum name; a state with no type of the same
        // name gets an empty Optional at once.
        val type = WaitingPageContentPageType.values().firstOrNull { it.name == state.name }
            ?: return Observable.just(Optional(null))
        val kept = localStorage.get<WaitingPageContent>(type.key)
        // Kept content is returned without a request.
        if (kept != null) return Observable.just(Optional(kept))
        // Only a success is stored. A failed request gives an empty Optional and keeps nothing, so
        // the next call asks again.
        return waitingPageApi.queryWaitingPageContent(type.key)
            .map { Optional(it.waitingPageState?.toWaitingPageContent(type)) }
            .doOnSuccess { localStorage[type.key] = it.value }
            .onErrorReturnItem(Optional(null))
            .toObservable()
    }

    /** The rejected requisites that can be given again, with what the courier gave so far. */
    override fun observeTimer(): Observable<List<RequisiteItem>> = registrationForms
        .loadRegistrationForm(registrationForms.getVersion())
        .flatMapObservable { form ->
            courierProvider.observeCourier().switchMap { courier ->
                requisitesList.setRequisites(rejected(courier.value, form).map { RequisiteItem(it) })
                // switchMap ends the previous list's observation, so each courier update rebuilds
                // the items from the requisites rejected now; the form is loaded once per
                // subscription.
                requisitesList.observeValue()
            }
        }

    /** Sends what the courier gave: files are uploaded, switches saved in the profile. */
    override fun clearHistory(count: List<RequisiteItem>): Completable = Completable.concat(count.mapNotNull { item ->
        when (val change = item.change) {
            is FileRequisiteUpload -> profileSettingsProvider.uploadFile(change.requisite, change.file)
            is BooleanRequisiteChange -> profileSettingsProvider.updateField(ProfileField(change.requisite.key, change.value))
            // Items without a change are dropped. concat sends the rest one by one, stops at the
            // first failure, and completes at once for an empty list.
            null -> null
        }
    })

    /**
     * The candidates are RESUBMITTABLE plus every file or switch field in all form steps. A
     * candidate is kept only if the courier has a requisite with its key in FAIL status, so a null
     * courier yields none.
     */
    private fun rejected(courier: CourierWithRelations?, form: RegistrationForm) = (RESUBMITTABLE + form.steps.flatMap { it.items }
        .mapNotNull { (it as? RegistrationFileField)?.requisite ?: (it as? BoolRequisiteField)?.requisite }).filter { requisite ->
        courier?.entity?.requisites?.any { it.key == requisite.key && it.status == Requisite.Status.FAIL } == true
    }

    private companion object {
        /**
         * Preference keys for the last state shown before approval and for the state the page was
         * left in.
         */
        const val KEY_SHOWN = "shown_state"
        const val KEY_LEFT = "left_state"

        /** The requisites outside the registration form the resubmission form has blocks for: documents and switches. */
        val RESUBMITTABLE = listOf<RequisiteKey>(
            IndiaRequisites.INSTANCE.gstRegistrationCertificatePdf,
            MexicoRequisites.INSTANCE.cifPdf,
            CommonRequisites.INSTANCE.marketingNotificationsAgreed,
            CommonRequisites.INSTANCE.hasBicycle,
        )
    }
}
