/*
 * Runs the selfie step of sign-in: startSession stores the session, uploadSelfie sends the photo,
 * and checkVerificationState polls the review. When approved, it loads the courier and deletes the
 * session. States go into one BehaviorSubject, while the session is read back from local storage
 * on each use.
 */
package ru.mibetec.model.account_security

import android.util.Base64
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import java.io.File
import ru.mibetec.model.account_security.local.AccountSecurityLocalDataSource
import ru.mibetec.model.account_security.local.AccountSecuritySessionData
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.shared.registration.VerificationSpec

/**
 * A sign-in the backend holds back for a security selfie: the phone and its verification token are
 * kept ([local]) until the selfie is approved, when the answer brings the session and the
 * courier is loaded.
 */
class AccountSecurityRepository(
    private val api: AccountSecurityApi,
    private val local: AccountSecurityLocalDataSource,
    private val courierProvider: CourierProvider,
) : AccountSecurityProvider {

    enum class State { SELFIE_REQUIRED, PENDING, REJECTED, SIGNED_IN }

    /**
     * Empty at first: state.value stays null until something is emitted, so isVerificationPending
     * is false.
     */
    private val state = BehaviorSubject.create<State>()

    private val session: AccountSecuritySessionData?
        get() = local.getAll().firstOrNull()

    fun observeState(): Observable<State> = state.hide()

    /** The backend asks [phoneNumber], confirmed with [verificationToken], for a selfie. */
    fun startSession(phoneNumber: String, verificationToken: String, spec: VerificationSpec) {
        local.deleteAll()
        local.insert(AccountSecuritySessionData(phoneNumber, verificationToken, spec, isFirstUpload = true))
        state.onNext(State.SELFIE_REQUIRED)
    }

    fun uploadSelfie(photo: File): Completable = Completable.defer {
        // Deferred, so the session and the photo are read at subscription; with no session the
        // Completable fails with IllegalStateException.
        val session = session ?: return@defer Completable.error(IllegalStateException("No security session"))
        api.uploadSelfie(mapOf(
            "verification_token" to session.verificationCode,
            "file_name" to photo.name,
            "file_content" to Base64.encodeToString(photo.readBytes(), Base64.NO_WRAP),
        )).doOnComplete {
            // Only a completed upload stores the session with isFirstUpload false and emits
            // PENDING.
            local.insert(session.copy(isFirstUpload = false))
            state.onNext(State.PENDING)
        }
    }

    override fun isVerificationPending(): Boolean = state.value == State.PENDING

    override fun refreshVerificationState() {
        // Errors are dropped; the outcome reaches observers only through state.
        checkVerificationState().subscribe({}, {})
    }

    /** Asks for the selfie's review; an approved one signs the courier in. */
    fun checkVerificationState(): Single<State> = Single.defer {
        // With no session, the last state, or SELFIE_REQUIRED, is returned without a request or a
        // new emission.
        val session = session ?: return@defer Single.just(state.value ?: State.SELFIE_REQUIRED)
        // Approved waits for the courier refresh before deleting the session and giving SIGNED_IN,
        // so a failed refresh fails the Single and keeps the session; any status besides approved
        // or rejected counts as PENDING.
        api.querySelfieStatus(mapOf("verification_token" to session.verificationCode)).flatMap { answer ->
            when (answer.status) {
                "approved" -> courierProvider.refresh().doOnComplete { local.deleteAll() }.toSingleDefault(State.SIGNED_IN)
                "rejected" -> Single.just(State.REJECTED)
                else -> Single.just(State.PENDING)
            }
        }.doOnSuccess { state.onNext(it) }
    }
}
