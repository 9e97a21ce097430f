/*
 * Builds, restores, saves and resets the courier registration form for one country, with one form
 * per Version. formSubjects caches the current form for each version. loadRegistrationForm fills
 * that cache once from SharedPreferences and from files in the app's files directory. resetForm
 * erases that stored data and publishes a freshly built form, and saveRegistrationForm writes a
 * form back. createEmptyRegistrationForm picks a layout from the country, the version and A/B
 * experiment values, then runs addCommonFields and setup on the result. On save and restore, every
 * field goes through a RegistrationRequestBuilder: texts and booleans are stored as they are,
 * while images and files are stored as file names inside regDataDir.
 */
package com.zenberel.delivery.model.registration.form

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.core.content.edit
import abtesting.AbTestingProvider
import com.zenberel.delivery.model.ab.local.CourierRegistrationPackageBrazil
import com.zenberel.delivery.model.registration.ParamType
import com.zenberel.delivery.model.registration.RegistrationParam
import com.zenberel.delivery.model.registration.RegistrationPhoto
import com.zenberel.delivery.model.registration.RegistrationRequestBuilder
import com.zenberel.delivery.model.registration.form.items.decor.HeaderDecor
import com.zenberel.delivery.model.registration.form.items.fields.AddressConfirmationPhotoField
import com.zenberel.delivery.model.registration.form.items.fields.BankAccountField
import com.zenberel.delivery.model.registration.form.items.fields.BankAccountNumberField
import com.zenberel.delivery.model.registration.form.items.fields.BankAccountProofPhotoField
import com.zenberel.delivery.model.registration.form.items.fields.BankAccountStatementBackPhotoField
import com.zenberel.delivery.model.registration.form.items.fields.BankAccountStatementFrontPhotoField
import com.zenberel.delivery.model.registration.form.items.fields.BankAccountTypeField
import com.zenberel.delivery.model.registration.form.items.fields.BankCardPhotoField
import com.zenberel.delivery.model.registration.form.items.fields.BankDetailsPhotoField
import com.zenberel.delivery.model.registration.form.items.fields.BankIdField
import com.zenberel.delivery.model.registration.form.items.fields.BrazilDrivingLicensePhotoField
import com.zenberel.delivery.model.registration.form.items.fields.CriminalRecordPdfField
import com.zenberel.delivery.model.registration.form.items.fields.DrivingLicenseFrontPhotoField
import com.zenberel.delivery.model.registration.form.items.fields.DrivingLicensePhotoField
import com.zenberel.delivery.model.registration.form.items.fields.FacePhotoField
import com.zenberel.delivery.model.registration.form.items.fields.GstComplianceAcknowledgementField
import com.zenberel.delivery.model.registration.form.items.fields.IdCardBackPhotoField
import com.zenberel.delivery.model.registration.form.items.fields.IdCardFrontPhotoField
import com.zenberel.delivery.model.registration.form.items.fields.IdCardPhotoField
import com.zenberel.delivery.model.registration.form.items.fields.LegalCertificatePhotoField
import com.zenberel.delivery.model.registration.form.items.fields.LegalEntityField
import com.zenberel.delivery.model.registration.form.items.fields.PanCardPhotoField
import com.zenberel.delivery.model.registration.form.items.fields.PreferredEmploymentType
import com.zenberel.delivery.model.registration.form.items.fields.PreferredEmploymentTypeField
import com.zenberel.delivery.model.registration.form.items.fields.PromoCodeField
import com.zenberel.delivery.model.registration.form.items.fields.RegionField
import com.zenberel.delivery.model.registration.form.items.fields.ResidentialAddressDetailsField
import com.zenberel.delivery.model.registration.form.items.fields.TextRequisiteField
import com.zenberel.delivery.model.registration.form.items.fields.TransportTypeField
import com.zenberel.delivery.model.registration.form.items.fields.TurkishAddressField
import com.zenberel.delivery.model.registration.form.items.fields.TurkishTaxField
import com.zenberel.delivery.model.registration.form.items.fields.TurkishTaxPlateField
import com.zenberel.delivery.model.registration.form.items.fields.TurkishWorkingTypeField
import com.zenberel.delivery.model.registration.form.items.fields.VoterIdCardFrontPhotoField
import com.zenberel.delivery.model.registration.form.structure.RegistrationDoubleImageField
import com.zenberel.delivery.model.registration.form.structure.RegistrationField
import com.zenberel.delivery.model.registration.form.structure.RegistrationFileField
import com.zenberel.delivery.model.registration.form.structure.RegistrationForm
import com.zenberel.delivery.model.registration.form.structure.RegistrationForm.Version
import com.zenberel.delivery.model.registration.form.structure.RegistrationItem
import com.zenberel.delivery.model.registration.form.structure.RegistrationSingleImageField
import com.zenberel.delivery.model.registration.form.structure.RegistrationStepTemplate
import com.zenberel.delivery.model.registration.form.structure.RegistrationTextField
import com.zenberel.delivery.model.registration.form.structure.RegistrationTitledField
import com.zenberel.delivery.model.registration.form.items.decor.FieldDescriptionDecor
import decor.RegistrationSpacer
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.util.EnumMap
import java.util.UUID
import app.registration.requisites.BrazilRequisites
import app.registration.requisites.CommonRequisites
import app.registration.requisites.IndiaRequisites
import requisites.IndonesiaRequisites
import app.registration.requisites.MexicoRequisites
import requisites.TurkeyRequisites
import resources.Strings
import ru.mibetec.base.logging.Log
import ru.mibetec.base.model.country.Country
import ru.mibetec.base.utils.neverDispose
import ru.mibetec.base.utils.observeSafely
import ru.mibetec.model.abtesting.local.RegistrationBrazilBankDetails
import ru.mibetec.model.abtesting.local.RegistrationFlowIndonesia
import ru.mibetec.model.abtesting.local.RegistrationFlowTurkey
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.region.RegionProviderContract
import ru.mibetec.model.shared.registration.ConfirmationTransport
import ru.mibetec.model.shared.registration.VerificationSpec

/**
 * The country given here selects every layout this provider builds. context is used only to open
 * the preferences file and to locate filesDir for regDataDir. The provider keeps mutable
 * per-version state, so one instance is meant to serve every caller that needs the registration
 * form of that country.
 */
class RegistrationFormProvider(
    private val appConfigProvider: AppConfigProvider,
    private val regionProviderContract: RegionProviderContract,
    private val abTestingProvider: AbTestingProvider,
    private val context: Context,
    val country: Country,
) : RegistrationFormProviderContract {

    /**
     * Stateless factories for common fields and step templates. Each call constructs new item
     * objects, so two built forms never share a field instance and changing one form's field
     * values cannot leak into another.
     */
    companion object {
        // Marks every item of the list as belonging to the given named group.
        private fun applyNamedGroup(name: String, items: List<RegistrationItem>): List<RegistrationItem> {
            // Items are changed in place and the same list is returned, so the result can be
            // joined with + inside a list or step. Every caller passes freshly built items, so a
            // group name is never stamped onto an item that another form already holds.
            items.forEach { it.groupName = name }
            return items
        }

        private fun email(isRequired: Boolean = true): TextRequisiteField =
            TextRequisiteField(CommonRequisites.INSTANCE.email, isRequired, valueFormatter = { it.trim() })

        /**
         * A one-item step titled by the file field's own title, with an optional step name. The
         * Turkish tax, address and tax plate documents use it, and the plate step passes
         * "turkish_tax_plate_record".
         */
        private fun createRequisiteGroup(field: RegistrationFileField, name: String? = null): RegistrationStepTemplate =
            RegistrationStepTemplate(field.title, name, listOf(field))

        /**
         * The inputFormatter removes every space, so "TR12 0006 1" becomes "TR1200061". The field
         * is always required.
         */
        private fun iban(): TextRequisiteField =
            TextRequisiteField(TurkeyRequisites.iban, true, inputFormatter = { it.replace(" ", "") })

        /**
         * A step with an explicit title and several items. name stays null unless a group name
         * such as "promo" is passed.
         */
        private fun createStepGroup(
            title: Int,
            name: String? = null,
            items: List<RegistrationItem>,
        ): RegistrationStepTemplate = RegistrationStepTemplate(title, name, items)

        /**
         * Required name field unless false is passed. It is built fresh on every call.
         */
        private fun firstName(isRequired: Boolean = true): TextRequisiteField =
            TextRequisiteField(CommonRequisites.INSTANCE.name, isRequired)

        /**
         * A single-field step that takes its title from the field and has no name.
         */
        private fun createStep(field: RegistrationTitledField): RegistrationStepTemplate =
            RegistrationStepTemplate(field.title, items = listOf(field))

        /**
         * Same as createStep, but the step also carries a name. Brazil V2 uses this to put the
         * legal certificate step in the "brazilDocuments" group.
         */
        private fun createNamedStepWithField(name: String, field: RegistrationTitledField): RegistrationStepTemplate =
            RegistrationStepTemplate(field.title, name, listOf(field))

        /**
         * For items that carry no title of their own. Every caller passes a RegionField and relies
         * on the default title of 0.
         */
        private fun createStepFromItem(item: RegistrationItem, title: Int = 0): RegistrationStepTemplate =
            RegistrationStepTemplate(title, items = listOf(item))

        /**
         * Required surname field unless false is passed. Indonesian layouts never call it, so
         * their forms have a first name only.
         */
        private fun lastName(isRequired: Boolean = true): TextRequisiteField =
            TextRequisiteField(CommonRequisites.INSTANCE.surname, isRequired)
    }

    /**
     * One BehaviorSubject per version, created on demand with getOrPut. Its cached value is what
     * getForm returns synchronously. An entry is removed only when a restore fails, so that the
     * next load starts with a fresh subject.
     */
    private val formSubjects = EnumMap<Version, BehaviorSubject<RegistrationForm>>(Version::class.java)
    /**
     * An entry here marks that a restore for that version has been started. It is removed only in
     * the failure handler, which lets a later loadRegistrationForm call try again.
     */
    private val loadDisposables = EnumMap<Version, Disposable>(Version::class.java)
    /**
     * The preferences file holds the saved step index under "currentStep" and one entry per
     * request parameter, keyed by its paramName. Every use of it runs inside work subscribed on
     * Schedulers.io(), so the lazy first open also happens off the caller's thread.
     */
    private val keyValueStorage: SharedPreferences by lazy {
        context.getSharedPreferences("registration_form_state", Context.MODE_PRIVATE)
    }
    /**
     * Holds copies of photos (as PNG) and picked files under random UUID names. Preferences store
     * only these names. The directory is created on each save and deleted as a whole on reset.
     */
    private val regDataDir = File(context.filesDir, "registration_form_data")

    /**
     * This subscription lives as long as the provider. Each app-config snapshot re-applies the
     * common flags to the forms that already exist. Versions whose getForm is still null are
     * skipped; they receive the flags when they are built.
     */
    init {
        appConfigProvider
            .getAppConfig()
            .observeSnapshots()
            .observeSafely()
            .subscribe {
                // Only versions that have been loaded or reset have a form here, so for the others
                // the safe call does nothing.
                Version.entries.forEach { version ->
                    getForm(version)?.addCommonFields()
                }
            }.neverDispose()
    }

    /**
     * The two flag names are the same strings used as group and step names in the builders below.
     * The flags are recomputed from current config each time this runs: at build time, after a
     * restore, and on every config snapshot.
     */
    private fun RegistrationForm.addCommonFields() {
        // The flag follows the server config's referral program switch.
        addFlag("promo", appConfigProvider.serverConfig().isReferralProgramEnabled)
        // True only when the Brazil package experiment returns CONTROL; any other value gives
        // false. The flag is added for every country, but only the Brazil V2 layout names anything
        // "brazilDocuments".
        addFlag(
            "brazilDocuments",
            abTestingProvider.courierRegistrationPackageBrazil == CourierRegistrationPackageBrazil.CONTROL,
        )
    }

    /**
     * Stored data is erased before the new form is built, so a later restore cannot bring back
     * values from before the reset.
     */
    private fun publishForm(version: Version) {
        clearRegistrationData()
        // Reuses an existing subject, so getForm returns the new form immediately after onNext. A
        // subject is created here only when reset is the first call for that version.
        val formSubject = formSubjects.getOrPut(version) { BehaviorSubject.create() }

        // The new form has no field values, but it still goes through addCommonFields and setup
        // inside createEmptyRegistrationForm.
        val form = createEmptyRegistrationForm(version)
        formSubject.onNext(form)
    }

    /**
     * Returns null before any load or reset for that version, and after a failed restore has
     * removed the subject. While a first restore is still running, it also returns null, because
     * the subject has no value yet.
     */
    override fun getForm(version: Version): RegistrationForm? {
        return formSubjects[version]?.value
    }

    /**
     * The restore runs on the io scheduler. The returned Single gets its value from the subject
     * rather than from the restore itself, so concurrent and later callers all see the same form
     * object.
     */
    override fun loadRegistrationForm(version: Version): Single<RegistrationForm> {
        // The subject is created before the restore starts, so callers arriving while the restore
        // runs wait on it instead of starting another.
        val formSubject = formSubjects.getOrPut(version) { BehaviorSubject.create() }

        // The restore runs once per version for this provider unless it fails. resetForm does not
        // clear this entry, so later calls just get the subject's current value.
        if (loadDisposables[version] == null) {
            // Any exception thrown while building the form ends up in the error handler below.
            // That includes the IllegalArgumentException thrown for the CONTROL branches of the
            // Indonesia and Turkey V2 layouts.
            val loadDisposable = Single.fromCallable { restoreRegistrationForm(version) }
                .subscribeOn(Schedulers.io())
                .subscribe({ form ->
                    formSubject.onNext(form)
                }, { error ->
                    Log.e("RegFormStorage", "Failed to restore registration form $version", error)
                    // Both entries are removed before the error is emitted. An RxJava subject that
                    // has received onError cannot emit again, so keeping it would make every later
                    // load fail without retrying.
                    loadDisposables.remove(version)
                    formSubjects.remove(version)
                    // Callers currently waiting in firstOrError receive this error. Callers that
                    // come later get a new subject and a new restore.
                    formSubject.onError(error)
                })

            loadDisposables[version] = loadDisposable
        }

        // If the subject already has a value, firstOrError emits it at once. Otherwise it waits
        // for the restore's onNext, or fails when the restore signals an error.
        return formSubject.firstOrError()
    }

    /**
     * Nothing is erased or rebuilt until the returned Completable is subscribed. It completes
     * after the fresh form has been pushed into the subject.
     */
    override fun resetForm(version: Version): Completable {
        return Completable.fromAction {
            publishForm(version)
        }.subscribeOn(Schedulers.io())
    }

    /**
     * V2 is chosen only when personalized features are on and the new-flow experiment flag is
     * true. Off with any flag value gives V1; on with true gives V2; on with false gives V1.
     */
    override fun getVersion(): Version {
        val personizedFeaturesEnabled = appConfigProvider.remoteConfig().isPersonalizedFeaturesEnabled

        return when {
            !personizedFeaturesEnabled -> Version.V1

            else -> when (abTestingProvider.isNewRegistrationFlowEnabled) {
                true -> Version.V2
                false -> Version.V1
            }
        }
    }

    /**
     * Deferred like resetForm. The write happens on the io scheduler only after subscription.
     */
    override fun saveRegistrationForm(form: RegistrationForm): Completable {
        return Completable
            .fromAction { persistRegistrationForm(form) }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Runs on an io thread. The steps are: read every stored preference into a
     * RegistrationRequestBuilder, build an empty form for the version, let each field read its
     * value, reapply flags and setup, then pick the step to resume and settle the promo code
     * state.
     */
    private fun restoreRegistrationForm(version: Version): RegistrationForm {
        Log.d("RegFormStorage") { "Loading registration form $version" }

        val requestBuilder = RegistrationRequestBuilder()

        // Keys that match no RegistrationParam.paramName are ignored. The saved step index is read
        // separately below.
        keyValueStorage.all.forEach { (key, value) ->
            RegistrationParam.entries.firstOrNull { it.paramName == key }?.let { param ->
                try {
                    // The stored type must match the parameter type. A mismatch, such as a boolean
                    // stored under a TEXT parameter, throws a ClassCastException that the catch
                    // below turns into a log entry.
                    val restoredValue = when (param.paramType) {
                        ParamType.TEXT -> value as String
                        // For images the stored value is a file name inside regDataDir. It is
                        // decoded back into a bitmap paired with that file, so the next save sees
                        // a photo that already has a file and does not copy it again.
                        ParamType.IMAGE -> loadStoredImage(value as String)
                        // Throws IllegalStateException when the file is gone from regDataDir. Only
                        // this one parameter is then left unset; the others still restore.
                        ParamType.FILE -> resolveStoredFile(value as String)
                        ParamType.BOOLEAN -> value as Boolean
                    }
                    requestBuilder.put(param, restoredValue)
                } catch (ex: Exception) {
                    // A failure affects one parameter only, so a partly damaged store still
                    // restores every other value.
                    Log.e("RegFormStorage", "Failed to restore registration param ${param.paramName}", ex)
                }
            }
        }

        // Returns -1 when the key is absent, for example after a reset. If no step carries that
        // index, the lookup below falls back to the first step.
        val currentStepIndex = keyValueStorage.getInt("currentStep", -1)
        // createEmptyRegistrationForm already runs addCommonFields and setup once. They run again
        // below, after the fields have read their stored values.
        val form = createEmptyRegistrationForm(version)

        with(form) {
            // The safe cast yields null when the value was never stored or has another type.
            phone = requestBuilder.get(RegistrationParam.PHONE) as? String
            code = requestBuilder.get(RegistrationParam.CODE) as? String
            val transport = requestBuilder.get(RegistrationParam.SPEC_TRANSPORT) as? String
            // The segment is stored as text and parsed back here. "12" becomes 12, while a missing
            // or non-numeric value becomes null, and VerificationSpec accepts that null.
            val segment = (requestBuilder.get(RegistrationParam.SPEC_SEGMENT) as? String)?.toIntOrNull()
            val explanationRequired = requestBuilder.get(RegistrationParam.SPEC_EXPLANATION_REQUIRED) as? Boolean
            // The spec is rebuilt only when both transport and explanationRequired were stored; a
            // missing segment alone does not prevent it.
            if (transport != null && explanationRequired != null) {
                // A stored transport name that fromName does not recognise falls back to SMS
                // instead of dropping the spec.
                verificationSpec = VerificationSpec(
                    ConfirmationTransport.fromName(transport) ?: ConfirmationTransport.SMS,
                    segment,
                    explanationRequired,
                )
            }
            // Only RegistrationField items hold data. Decor items such as HeaderDecor are skipped.
            steps.forEach { step ->
                step.items
                    .filterIsInstance<RegistrationField>()
                    .forEach {
                        it.readFromRequest(requestBuilder)
                    }
            }
            addCommonFields()
            setup(this@RegistrationFormProvider.country, abTestingProvider, appConfigProvider)

            // first() throws NoSuchElementException on a form with no steps. With a stored index
            // of 3, the step whose index is 3 becomes current.
            val currentStep = steps.find { it.index == currentStepIndex } ?: steps.first()
            this.currentStep = currentStep

            // A promo code entered on an already passed step was accepted before, so it stays valid.
            val promoCodeStep = steps.find { step -> step.items.any { it is PromoCodeField } }
            // For example, with the promo step at index 1, a saved current step of 3 marks the
            // code VALID, while a current step of 1 leaves its state unchanged.
            if (promoCodeStep != null && this.currentStep.index > promoCodeStep.index) {
                // This lookup cannot fail, because the step was found with the same PromoCodeField
                // predicate.
                val promoCodeField = promoCodeStep.items.first { it is PromoCodeField } as PromoCodeField
                // A null or blank code is not marked, so an empty promo field keeps its initial
                // state.
                if (!promoCodeField.promoCode.isNullOrBlank()) {
                    promoCodeField.validationState = PromoCodeField.ValidationState.VALID
                }
            }
        }

        return form
    }

    /**
     * The layout depends on the country first and the version second. V1 layouts are built with
     * fromLists from plain item lists, and V2 layouts with fromSteps from step templates. The when
     * is an expression, so it must cover every Country value. Indonesia and Turkey V2 also depend
     * on an experiment value, and their CONTROL branch throws instead of building a form.
     */
    private fun createEmptyRegistrationForm(version: Version): RegistrationForm {
        val registrationForm = when (country) {
            Country.BR -> when (version) {
                Version.V1 -> {
                    // Three item lists in order. The first holds region, personal data and face
                    // photo; the second holds Brazilian document numbers and photos, the criminal
                    // record PDF, the legal certificate and bank proof; the third holds transport
                    // and the "promo" group.
                    RegistrationForm.fromLists(
                        getRegionGroup() +
                            listOf<RegistrationItem>(
                                HeaderDecor(Strings.registration_personal_data_header),
                                firstName(),
                                lastName(),
                                RegistrationSpacer(24),
                                email(),
                                HeaderDecor(Strings.registration_face_photo_header),
                                FacePhotoField(),
                            ),
                        listOf<RegistrationItem>(
                            HeaderDecor(Strings.registration_brazil_documents_header),
                            TextRequisiteField(BrazilRequisites.INSTANCE.cpfNumber, true),
                            TextRequisiteField(BrazilRequisites.INSTANCE.rgNumber, true),
                            HeaderDecor(Strings.registration_documents_header),
                            IdCardFrontPhotoField(),
                            IdCardBackPhotoField(),
                            HeaderDecor(Strings.registration_cnh_header),
                            TextRequisiteField(BrazilRequisites.INSTANCE.cnhNumber, true),
                            BrazilDrivingLicensePhotoField(),
                            HeaderDecor(Strings.registration_criminal_record_header),
                            CriminalRecordPdfField(),
                            HeaderDecor(Strings.registration_legal_certificate_header),
                            LegalCertificatePhotoField(Strings.registration_legal_certificate_title, 0, true),
                            HeaderDecor(Strings.registration_bank_details_header),
                            BankDetailsPhotoField(isRequired = true),
                            BankAccountProofPhotoField(isRequired = true, isMultiPage = false),
                        ),
                        listOf<RegistrationItem>(
                            HeaderDecor(Strings.registration_transport_header, true),
                            TransportTypeField(),
                        ) + applyNamedGroup(
                            name = "promo",
                            items = listOf(
                                HeaderDecor(Strings.registration_promo_code_header),
                                PromoCodeField(),
                            ),
                        ),
                    )
                }

                // One screen per step. The legal certificate step and the RG number item are named
                // "brazilDocuments", while CPF stays outside that group. The bank step is picked
                // by the Brazil bank details experiment.
                Version.V2 -> {
                    RegistrationForm.fromSteps(
                        createStepFromItem(
                            RegionField(null, regionProviderContract::getRegions),
                        ),
                        createStepGroup(
                            title = Strings.registration_personal_data_step_title,
                            items = listOf<RegistrationItem>(
                                HeaderDecor(Strings.registration_personal_data_header),
                                firstName(),
                                lastName(),
                                HeaderDecor(Strings.registration_email_header),
                                email(),
                            ) + applyNamedGroup(
                                name = "promo",
                                items = listOf(
                                    HeaderDecor(Strings.registration_promo_code_step_header),
                                    PromoCodeField(),
                                ),
                            ),
                        ),
                        createStep(
                            FacePhotoField(
                                Strings.registration_face_photo_step_title,
                                Strings.registration_face_photo_step_description,
                            ),
                        ),
                        createStep(IdCardPhotoField()),
                        createStepGroup(
                            title = Strings.registration_transport_step_title,
                            items = listOf(
                                HeaderDecor(Strings.registration_transport_header, true),
                                TransportTypeField(),
                                HeaderDecor(Strings.registration_cnh_header),
                                TextRequisiteField(BrazilRequisites.INSTANCE.cnhNumber, true),
                            ),
                        ),
                        createStep(BrazilDrivingLicensePhotoField()),
                        createNamedStepWithField(
                            name = "brazilDocuments",
                            field = LegalCertificatePhotoField(
                                Strings.registration_legal_certificate_step_title,
                                Strings.registration_legal_certificate_step_description,
                                true,
                            ),
                        ),
                        getBankDetailsStep(),
                        createStepGroup(
                            title = Strings.registration_brazil_documents_step_title,
                            items = listOf<RegistrationItem>(
                                FieldDescriptionDecor(Strings.registration_brazil_documents_description),
                                HeaderDecor(Strings.registration_brazil_documents_header),
                                TextRequisiteField(BrazilRequisites.INSTANCE.cpfNumber, true),
                            ) + applyNamedGroup(
                                name = "brazilDocuments",
                                items = listOf(
                                    TextRequisiteField(BrazilRequisites.INSTANCE.rgNumber, true),
                                ),
                            ),
                        ),
                    )
                }
            }
            // Mexico has one layout for both versions. The CURP field upper-cases its value
            // through valueFormatter, so "abcd" becomes "ABCD". The bank account field hides the
            // bank selector and the account holder.
            Country.MX -> RegistrationForm.fromLists(
                getRegionGroup() +
                    listOf<RegistrationItem>(
                        HeaderDecor(Strings.registration_personal_data_header),
                        firstName(),
                        lastName(),
                        TextRequisiteField(MexicoRequisites.INSTANCE.motherLastName, true),
                        RegistrationSpacer(24),
                        email(),
                        HeaderDecor(Strings.registration_face_photo_header),
                        FacePhotoField(),
                    ),
                listOf<RegistrationItem>(
                    HeaderDecor(Strings.registration_voter_id_header),
                    TextRequisiteField(MexicoRequisites.INSTANCE.curpNumber, true, valueFormatter = { it.uppercase() }),
                    VoterIdCardFrontPhotoField(),
                    HeaderDecor(Strings.registration_tax_id_header),
                    TextRequisiteField(MexicoRequisites.INSTANCE.taxIdNumber, true),
                    FieldDescriptionDecor(Strings.registration_tax_id_description),
                    HeaderDecor(Strings.registration_bank_account_header),
                    BankAccountField(true, showBankSelector = false, showAccountHolder = false),
                    TextRequisiteField(MexicoRequisites.INSTANCE.clabeNumber, true),
                    BankCardPhotoField(),
                    LegalEntityField(),
                ),
                listOf<RegistrationItem>(
                    HeaderDecor(Strings.registration_transport_header, true),
                    TransportTypeField(),
                ) + applyNamedGroup(
                    name = "promo",
                    items = listOf(
                        HeaderDecor(Strings.registration_promo_code_header),
                        PromoCodeField(),
                    ),
                ),
            )
            // India V1 has no email and no transport items. Employment type offers exactly
            // FULL_TIME and FLEXIBLE_HOURS. The third list holds only the GST description and
            // acknowledgement.
            Country.IN -> when (version) {
                Version.V1 -> {
                    RegistrationForm.fromLists(
                        getRegionGroup() +
                            listOf<RegistrationItem>(
                                HeaderDecor(Strings.registration_personal_data_header),
                                firstName(),
                                lastName(),
                                HeaderDecor(Strings.registration_face_photo_header),
                                FacePhotoField(),
                                HeaderDecor(Strings.registration_employment_type_header, true),
                                PreferredEmploymentTypeField(
                                    listOf(
                                        PreferredEmploymentType.FULL_TIME,
                                        PreferredEmploymentType.FLEXIBLE_HOURS,
                                    ),
                                ),
                            ) +
                            listOf<RegistrationItem>(
                                HeaderDecor(Strings.registration_india_requisites_header, true),
                                TextRequisiteField(IndiaRequisites.INSTANCE.panNumber, true),
                                TextRequisiteField(IndiaRequisites.INSTANCE.aadhaarNumber, true),
                            ),
                        listOf<RegistrationItem>(
                            HeaderDecor(Strings.registration_bank_statement_header),
                            BankAccountStatementFrontPhotoField(),
                            BankAccountStatementBackPhotoField(),
                            HeaderDecor(Strings.registration_documents_header),
                            PanCardPhotoField(),
                        ) + applyNamedGroup(
                            name = "promo",
                            items = listOf(
                                HeaderDecor(Strings.registration_promo_code_header),
                                PromoCodeField(),
                            ),
                        ),
                        listOf<RegistrationItem>(
                            RegistrationSpacer(16),
                            FieldDescriptionDecor(Strings.registration_gst_description),
                            GstComplianceAcknowledgementField(),
                        ),
                    )
                }
                // The steps run in this order: region, personal data with the "promo" group, face
                // photo, address confirmation photo, PAN card photo, PAN and Aadhaar numbers, then
                // GST acknowledgement.
                Version.V2 -> {
                    RegistrationForm.fromSteps(
                        createStepFromItem(RegionField(null, regionProviderContract::getRegions)),
                        createStepGroup(
                            title = Strings.registration_personal_data_step_title,
                            items = listOf<RegistrationItem>(
                                HeaderDecor(Strings.registration_personal_data_header),
                                firstName(),
                                lastName(),
                            ) + applyNamedGroup(
                                name = "promo",
                                items = listOf(
                                    HeaderDecor(Strings.registration_promo_code_step_header),
                                    PromoCodeField(),
                                ),
                            ),
                        ),
                        createStep(
                            FacePhotoField(
                                Strings.registration_face_photo_step_title,
                                Strings.registration_face_photo_step_description,
                            ),
                        ),
                        createStep(AddressConfirmationPhotoField()),
                        createStep(PanCardPhotoField()),
                        createStepGroup(
                            title = Strings.registration_india_requisites_step_title,
                            items = listOf(
                                FieldDescriptionDecor(Strings.registration_india_requisites_description),
                                TextRequisiteField(IndiaRequisites.INSTANCE.panNumber, true),
                                TextRequisiteField(IndiaRequisites.INSTANCE.aadhaarNumber, true),
                            ),
                        ),
                        createStepGroup(
                            title = Strings.registration_gst_step_title,
                            items = listOf(
                                FieldDescriptionDecor(Strings.registration_gst_description),
                                GstComplianceAcknowledgementField(),
                            ),
                        ),
                    )
                }
            }
            // Indonesia V1 uses the legacy layout whatever the experiment says.
            Country.ID -> when (version) {
                Version.V1 -> {
                    createLegacyIdForm()
                }

                // V2 depends on the Indonesia flow experiment. CONTROL throws
                // IllegalArgumentException, which a restore passes to its subscribers and a reset
                // passes to its Completable.
                Version.V2 -> when (abTestingProvider.registrationFlowIndonesia) {
                    RegistrationFlowIndonesia.CONTROL -> throw IllegalArgumentException("unable to build form. we might break experiment")
                    RegistrationFlowIndonesia.NEW_UI_NEW_REQUISITES -> getNewRegistrationFormIdNewRequisites()
                    RegistrationFlowIndonesia.NEW_UI_OLD_REQUISITES -> getNewRegistrationFormIdOldRequisites()
                }
            }
            // Same structure as Indonesia. V1 is always the legacy Turkish layout.
            Country.TR -> when (version) {
                Version.V1 -> {
                    createLegacyTrForm()
                }

                // CONTROL throws here too. The two NEW_UI values differ only in which steps appear
                // and in what order.
                Version.V2 -> when (abTestingProvider.registrationFlowTurkey) {
                    RegistrationFlowTurkey.CONTROL -> throw IllegalArgumentException("unable to build form. we might break experiment")
                    RegistrationFlowTurkey.NEW_UI_NEW_REQUISITES -> getNewRegistrationFormTrNewRequisites()
                    RegistrationFlowTurkey.NEW_UI_OLD_REQUISITES -> getNewRegistrationFormTrOldRequisites()
                }
            }
        }
        // Runs for every layout, so even a freshly reset form carries the current flags before it
        // is published.
        registrationForm.addCommonFields()
        registrationForm.setup(country, abTestingProvider, appConfigProvider)
        return registrationForm
    }

    /**
     * PHOTO asks for one bank details photo. MANUAL asks for bank id, branch number, account
     * number and account type in one step.
     */
    private fun getBankDetailsStep(): RegistrationStepTemplate {
        return when (abTestingProvider.registrationBrazilBankDetails) {
            RegistrationBrazilBankDetails.PHOTO -> createStep(
                BankDetailsPhotoField(Strings.registration_bank_details_header),
            )
            RegistrationBrazilBankDetails.MANUAL -> createStepGroup(
                title = Strings.registration_bank_details_header,
                items = listOf(
                    BankIdField(true),
                    TextRequisiteField(BrazilRequisites.INSTANCE.bankBranchNumber, true),
                    HeaderDecor(Strings.registration_bank_account_number_header, true),
                    BankAccountNumberField(true),
                    HeaderDecor(Strings.registration_bank_account_type_header, true),
                    BankAccountTypeField(true),
                ),
            )
        }
    }

    /**
     * Compared with the old requisites variant, this adds a residential address step built from
     * three virtual address parameters plus a details field, places the address document right
     * after it, and moves tax and tax plate after the driving licence. Two different steps share
     * the about-you title.
     */
    private fun getNewRegistrationFormTrNewRequisites(): RegistrationForm {
        return RegistrationForm.fromSteps(
            createStepFromItem(RegionField(null, regionProviderContract::getRegions)),
            createStepGroup(
                title = Strings.registration_about_you_step_title,
                items = listOf(
                    HeaderDecor(Strings.registration_personal_data_header),
                    firstName(),
                    lastName(),
                    HeaderDecor(Strings.registration_email_header),
                    email(),
                ),
            ),
            createStep(
                FacePhotoField(
                    Strings.registration_face_photo_step_title,
                    Strings.registration_face_photo_step_description,
                ),
            ),
            createStepGroup(
                title = Strings.registration_about_you_step_title,
                items = listOf(
                    HeaderDecor(Strings.registration_documents_header),
                    TextRequisiteField(TurkeyRequisites.idNumber, true),
                    HeaderDecor(Strings.registration_iban_header),
                    iban(),
                ),
            ),
            createStepGroup(
                title = Strings.registration_residential_address_header,
                items = listOf(
                    HeaderDecor(Strings.registration_residential_address_header),
                    RegistrationTextField(
                        RegistrationParam.RESIDENTIAL_ADDRESS_VIRTUAL_CITY,
                        true,
                        hint = Strings.registration_city_hint,
                    ),
                    RegistrationTextField(
                        RegistrationParam.RESIDENTIAL_ADDRESS_VIRTUAL_PROVINCE,
                        true,
                        hint = Strings.registration_province_hint,
                    ),
                    RegistrationTextField(
                        RegistrationParam.RESIDENTIAL_ADDRESS_VIRTUAL_STREET,
                        true,
                        hint = Strings.registration_street_hint,
                    ),
                    ResidentialAddressDetailsField(),
                ),
            ),
            createRequisiteGroup(TurkishAddressField()),
            createStepGroup(
                title = Strings.registration_transport_header,
                items = listOf(
                    HeaderDecor(Strings.registration_transport_header, true),
                    TransportTypeField(),
                ),
            ),
            createStep(DrivingLicenseFrontPhotoField()),
            createRequisiteGroup(TurkishTaxField()),
            createRequisiteGroup(TurkishTaxPlateField(), "turkish_tax_plate_record"),
            createStepGroup(
                title = Strings.registration_promo_code_header,
                name = "promo",
                items = listOf(
                    HeaderDecor(Strings.registration_promo_code_header),
                    PromoCodeField(),
                ),
            ),
        )
    }

    /**
     * Tax, address and tax plate documents each get their own step, right after the identity and
     * IBAN step and before transport. There is no residential address step. The tax plate step
     * keeps the "turkish_tax_plate_record" name used by the V1 group.
     */
    private fun getNewRegistrationFormTrOldRequisites(): RegistrationForm {
        return RegistrationForm.fromSteps(
            createStepFromItem(RegionField(null, regionProviderContract::getRegions)),
            createStepGroup(
                title = Strings.registration_about_you_step_title,
                items = listOf(
                    HeaderDecor(Strings.registration_personal_data_header),
                    firstName(),
                    lastName(),
                    HeaderDecor(Strings.registration_email_header),
                    email(),
                ),
            ),
            createStep(
                FacePhotoField(
                    Strings.registration_face_photo_step_title,
                    Strings.registration_face_photo_step_description,
                ),
            ),
            createStepGroup(
                title = Strings.registration_about_you_step_title,
                items = listOf(
                    HeaderDecor(Strings.registration_documents_header),
                    TextRequisiteField(TurkeyRequisites.idNumber, true),
                    HeaderDecor(Strings.registration_iban_header),
                    iban(),
                ),
            ),
            createRequisiteGroup(TurkishTaxField()),
            createRequisiteGroup(TurkishAddressField()),
            createRequisiteGroup(TurkishTaxPlateField(), "turkish_tax_plate_record"),
            createStepGroup(
                title = Strings.registration_transport_header,
                items = listOf(
                    HeaderDecor(Strings.registration_transport_header, true),
                    TransportTypeField(),
                ),
            ),
            createStep(DrivingLicenseFrontPhotoField()),
            createStepGroup(
                title = Strings.registration_promo_code_header,
                name = "promo",
                items = listOf(
                    HeaderDecor(Strings.registration_promo_code_header),
                    PromoCodeField(),
                ),
            ),
        )
    }

    /**
     * Differs from the new requisites variant only by the bank account step, whose account number
     * length is set to 20, placed just before the promo step.
     */
    private fun getNewRegistrationFormIdOldRequisites(): RegistrationForm {
        return RegistrationForm.fromSteps(
            createStepFromItem(RegionField(null, regionProviderContract::getRegions)),
            createStepGroup(
                title = Strings.registration_about_you_step_title,
                items = listOf(
                    HeaderDecor(Strings.registration_personal_data_header),
                    firstName(),
                    HeaderDecor(Strings.registration_email_header),
                    email(),
                ),
            ),
            createStep(
                FacePhotoField(
                    Strings.registration_face_photo_step_title,
                    Strings.registration_face_photo_step_description,
                ),
            ),
            createStepGroup(
                title = Strings.registration_id_card_step_title,
                items = listOf(
                    HeaderDecor(Strings.registration_id_card_number_header),
                    TextRequisiteField(
                        IndonesiaRequisites.idCardNumber,
                        true,
                        hint = Strings.registration_id_card_number_hint,
                    ),
                ),
            ),
            createStep(
                IdCardFrontPhotoField(
                    Strings.registration_id_card_step_title,
                    Strings.registration_id_card_photo_description,
                ),
            ),
            createStepGroup(
                title = Strings.registration_transport_header,
                items = listOf(
                    HeaderDecor(Strings.registration_transport_header, true),
                    TransportTypeField(),
                ),
            ),
            createStep(
                DrivingLicensePhotoField(
                    Strings.registration_driving_license_step_title,
                    Strings.registration_driving_license_step_description,
                ),
            ),
            createStepGroup(
                title = Strings.registration_bank_account_header,
                items = listOf(
                    HeaderDecor(Strings.registration_bank_account_header),
                    BankAccountField(true, accountNumberLength = 20),
                ),
            ),
            createStepGroup(
                title = Strings.registration_promo_code_header,
                name = "promo",
                items = listOf(
                    HeaderDecor(Strings.registration_promo_code_header),
                    PromoCodeField(),
                ),
            ),
        )
    }

    /**
     * The same steps as the old requisites variant, without the bank account step.
     */
    private fun getNewRegistrationFormIdNewRequisites(): RegistrationForm {
        return RegistrationForm.fromSteps(
            createStepFromItem(RegionField(null, regionProviderContract::getRegions)),
            createStepGroup(
                title = Strings.registration_about_you_step_title,
                items = listOf(
                    HeaderDecor(Strings.registration_personal_data_header),
                    firstName(),
                    HeaderDecor(Strings.registration_email_header),
                    email(),
                ),
            ),
            createStep(
                FacePhotoField(
                    Strings.registration_face_photo_step_title,
                    Strings.registration_face_photo_step_description,
                ),
            ),
            createStepGroup(
                title = Strings.registration_id_card_step_title,
                items = listOf(
                    HeaderDecor(Strings.registration_id_card_number_header),
                    TextRequisiteField(
                        IndonesiaRequisites.idCardNumber,
                        true,
                        hint = Strings.registration_id_card_number_hint,
                    ),
                ),
            ),
            createStep(
                IdCardFrontPhotoField(
                    Strings.registration_id_card_step_title,
                    Strings.registration_id_card_photo_description,
                ),
            ),
            createStepGroup(
                title = Strings.registration_transport_header,
                items = listOf(
                    HeaderDecor(Strings.registration_transport_header, true),
                    TransportTypeField(),
                ),
            ),
            createStep(
                DrivingLicensePhotoField(
                    Strings.registration_driving_license_step_title,
                    Strings.registration_driving_license_step_description,
                ),
            ),
            createStepGroup(
                title = Strings.registration_promo_code_header,
                name = "promo",
                items = listOf(
                    HeaderDecor(Strings.registration_promo_code_header),
                    PromoCodeField(),
                ),
            ),
        )
    }

    /**
     * No surname field. The bank account sits in the second list next to the identity card, and
     * the driving licence photo follows transport.
     */
    private fun createLegacyIdForm(): RegistrationForm {
        return RegistrationForm.fromLists(
            getRegionGroup() +
                listOf<RegistrationItem>(
                    HeaderDecor(Strings.registration_personal_data_header),
                    firstName(),
                    RegistrationSpacer(24),
                    email(),
                    HeaderDecor(Strings.registration_face_photo_header),
                    FacePhotoField(),
                ),
            listOf<RegistrationItem>(
                HeaderDecor(Strings.registration_documents_header),
                TextRequisiteField(IndonesiaRequisites.idCardNumber, true),
                IdCardFrontPhotoField(),
                HeaderDecor(Strings.registration_bank_account_header),
                BankAccountField(true, accountNumberLength = 20),
            ),
            listOf<RegistrationItem>(
                HeaderDecor(Strings.registration_transport_header, true),
                TransportTypeField(),
                HeaderDecor(Strings.registration_driving_license_header),
                DrivingLicensePhotoField(),
            ) + applyNamedGroup(
                name = "promo",
                items = listOf(
                    HeaderDecor(Strings.registration_promo_code_header),
                    PromoCodeField(),
                ),
            ),
        )
    }

    /**
     * The only layout with a working type field. It is followed by the tax plate items grouped as
     * "turkish_tax_plate_record", the driving licence front photo and the "promo" group.
     */
    private fun createLegacyTrForm(): RegistrationForm {
        return RegistrationForm.fromLists(
            getRegionGroup() +
                listOf<RegistrationItem>(
                    HeaderDecor(Strings.registration_personal_data_header),
                    firstName(),
                    lastName(),
                    RegistrationSpacer(24),
                    email(),
                    HeaderDecor(Strings.registration_face_photo_header),
                    FacePhotoField(),
                ),
            listOf<RegistrationItem>(
                HeaderDecor(Strings.registration_documents_header),
                TextRequisiteField(TurkeyRequisites.idNumber, true),
                HeaderDecor(Strings.registration_iban_header),
                iban(),
                HeaderDecor(Strings.registration_tax_document_header),
                TurkishTaxField(),
                HeaderDecor(Strings.registration_address_document_header),
                TurkishAddressField(),
            ),
            listOf<RegistrationItem>(
                HeaderDecor(Strings.registration_transport_header, true),
                TransportTypeField(),
                HeaderDecor(Strings.registration_working_type_header, true),
                TurkishWorkingTypeField(),
                FieldDescriptionDecor(Strings.registration_working_type_description),
            ) + applyNamedGroup(
                name = "turkish_tax_plate_record",
                items = listOf(
                    HeaderDecor(Strings.registration_tax_plate_header),
                    TurkishTaxPlateField(),
                ),
            ) + listOf<RegistrationItem>(
                HeaderDecor(Strings.registration_driving_license_header),
                DrivingLicenseFrontPhotoField(),
            ) + applyNamedGroup(
                name = "promo",
                items = listOf(
                    HeaderDecor(Strings.registration_promo_code_header),
                    PromoCodeField(),
                ),
            ),
        )
    }

    /**
     * Shared by every V1 layout and by Mexico as the head of the first list. The RegionField gets
     * the region source as a function reference, not a loaded list.
     */
    private fun getRegionGroup(): List<RegistrationItem> = listOf(
        HeaderDecor(Strings.registration_region_header, true),
        RegionField(null, regionProviderContract::getRegions),
    )

    /**
     * Order matters here. saveFiles first moves new media into regDataDir and repoints the fields
     * at the copies. The fields then write those copies into the request, unreferenced files are
     * deleted, and finally the preferences are written.
     */
    private fun persistRegistrationForm(form: RegistrationForm) {
        // mkdirs does nothing if the directory exists, but it is needed after a reset, because
        // clearRegistrationData deletes the whole directory.
        regDataDir.mkdirs()
        // Must run before writeToRequest, so that every file name recorded below points at a copy
        // inside regDataDir, which is where the restore looks for it.
        saveFiles(form)

        val requestBuilder = RegistrationRequestBuilder().apply {
            with(form) {
                put(RegistrationParam.PHONE, phone)
                put(RegistrationParam.CODE, code)
                verificationSpec?.let {
                    // The spec is split into three parameters. The segment goes in as text, and
                    // the restore turns it back into an Int with toIntOrNull.
                    put(RegistrationParam.SPEC_TRANSPORT, it.transport.name)
                    put(RegistrationParam.SPEC_SEGMENT, it.segment?.toString())
                    put(RegistrationParam.SPEC_EXPLANATION_REQUIRED, it.shouldShowExplanationWarning)
                }
                steps.forEach { step ->
                    step
                        .items
                        .filterIsInstance<RegistrationField>()
                        .forEach {
                            // this@apply is the builder itself, so each field writes its
                            // parameters into the same request that is stored below.
                            it.writeToRequest(this@apply)
                        }
                }
            }
        }

        // Collects every image and file the form still refers to. Values of other types, and null
        // values, add nothing.
        val usedFiles = requestBuilder
            .params
            .mapNotNull { (param, value) ->
                when (param.paramType) {
                    ParamType.IMAGE -> (value as? RegistrationPhoto)?.file
                    ParamType.FILE -> value as? File
                    else -> null
                }
            }

        // listFiles returns null when the directory cannot be read, and cleanup is then skipped.
        // Files are matched by name only. If a photo saved earlier as a.png was replaced by b.png,
        // a.png is no longer referenced and is deleted.
        regDataDir.listFiles()?.forEach { fileOnDisk ->
            if (usedFiles.none { usedFile -> usedFile.name == fileOnDisk.name }) {
                Log.d("RegFormStorage") { "Deleting unused file ${fileOnDisk.name}" }
                fileOnDisk.delete()
            }
        }

        // commit = true writes the preferences synchronously, which is acceptable because this
        // runs on an io thread. The step index is stored so the restore can resume at the same
        // step.
        keyValueStorage.edit(commit = true) {
            putInt("currentStep", form.currentStep.index)
            requestBuilder.params.forEach { (param, value) ->
                val key = param.paramName
                when (param.paramType) {
                    ParamType.TEXT -> {
                        // The cast throws if a TEXT parameter carries a non-String value; nothing
                        // here catches it, so the Completable fails.
                        putString(key, value as String)
                    }
                    ParamType.IMAGE -> {
                        // Only the file name is stored; restoring rebuilds the photo from
                        // regDataDir. saveFiles has already given a file to every photo of single
                        // and double image fields.
                        putString(key, (value!! as RegistrationPhoto).file!!.name)
                    }
                    ParamType.BOOLEAN -> {
                        // The value is stored as a real boolean, which matches the Boolean cast
                        // used on restore.
                        putBoolean(key, value as Boolean)
                    }
                    ParamType.FILE -> {
                        // Like images, only the name of the copy inside regDataDir is stored.
                        putString(key, (value!! as File).name)
                    }
                }
            }
        }
    }

    /**
     * Copies only what is not in regDataDir yet, so repeated saves of the same form do not
     * duplicate data. For file fields the parent directory decides; for photos, whether they
     * already have a file.
     */
    @Throws(IOException::class)
    private fun saveFiles(form: RegistrationForm) {
        form.steps.forEach { step ->
            step.items.filterIsInstance<RegistrationField>().forEach { field ->
                when (field) {
                    is RegistrationFileField -> {
                        // Despite its name, the value is a File. A PDF picked from another
                        // directory is copied to a UUID name with the .pdf extension and the field
                        // is repointed. On the next save its parent is regDataDir, so it is left
                        // alone.
                        field.file?.let { uri ->
                            if (uri.parentFile?.absolutePath != regDataDir.absolutePath) {
                                // Replacing the field's file makes writeToRequest record the copy
                                // rather than the original location.
                                field.file = saveFile(field.param.name, uri)
                            }
                        }
                    }
                    is RegistrationSingleImageField -> {
                        // A photo restored from disk, or saved earlier, already has a file and is
                        // kept as is.
                        field.photo?.let { photo ->
                            if (photo.file == null) {
                                // The bitmap in memory is kept and paired with its new PNG file.
                                field.photo = RegistrationPhoto(
                                    photo.bitmap,
                                    saveImage(field.param.name, photo.bitmap),
                                )
                            }
                        }
                    }
                    is RegistrationDoubleImageField -> {
                        // Front and back are handled on their own, so a card with only a front
                        // photo saves just that one.
                        field.frontPhoto?.let { photo ->
                            if (photo.file == null) {
                                field.frontPhoto = RegistrationPhoto(
                                    photo.bitmap,
                                    saveImage(field.frontParam.name, photo.bitmap),
                                )
                            }
                        }
                        field.backPhoto?.let { photo ->
                            if (photo.file == null) {
                                // The parameter name passed to saveImage is used only in its log
                                // message.
                                field.backPhoto = RegistrationPhoto(
                                    photo.bitmap,
                                    saveImage(field.backParam.name, photo.bitmap),
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * error() throws IllegalStateException, which the restore catches for this one parameter.
     */
    private fun resolveStoredFile(fileName: String): File {
        val documentFile = File(regDataDir, fileName)
        if (!documentFile.exists()) {
            error("File ${documentFile.absolutePath} doesn't exist")
        }
        return documentFile
    }

    /**
     * No existence check is done here. The bitmap is decoded from the path and paired with the
     * same File, so a later save does not copy it again.
     */
    private fun loadStoredImage(fileName: String): RegistrationPhoto {
        val file = File(regDataDir, fileName)
        val bitmap = BitmapFactory.decodeFile(file.absolutePath)
        return RegistrationPhoto(bitmap, file)
    }

    @Throws(FileNotFoundException::class)
    private fun saveImage(paramName: String, bitmap: Bitmap): File {
        // A random UUID name keeps photos of different parameters, and of repeated saves, from
        // overwriting each other.
        val file = File(regDataDir, "${UUID.randomUUID()}.png")

        file.outputStream().use {
            // PNG is lossless, and Android ignores the quality argument for this format. use
            // closes the stream even if compress throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }

        Log.d("RegFormStorage") { "Saved image for $paramName to ${file.name}" }
        return file
    }

    @Throws(IOException::class)
    private fun saveFile(paramName: String, source: File): File {
        // The source extension is kept, so scan.pdf becomes "<uuid>.pdf". The original name is
        // discarded.
        val destination = File(regDataDir, "${UUID.randomUUID()}.${source.extension}")

        destination.outputStream().use { dest ->
            source.inputStream().use {
                // The copy is done in chunks of 8 * 1024 bytes, so even large files need only this
                // one buffer.
                val buffer = ByteArray(8 * 1024)
                var available: Int
                // read returns -1 at end of stream, which ends the loop. A 20,000-byte file is
                // read as 8,192, 8,192 and 3,616 bytes, then -1.
                while (it.read(buffer).also { read -> available = read } > 0) {
                    // Only the bytes just read are written, so the short last chunk does not write
                    // stale buffer content.
                    dest.write(buffer, 0, available)
                }
            }
        }

        Log.d("RegFormStorage") { "Saved file for $paramName to ${destination.name}" }
        return destination
    }

    /**
     * Removes both halves of the stored state together, so preferences never point at files from
     * an earlier session. The next save recreates the directory.
     */
    private fun clearRegistrationData() {
        Log.d("RegFormStorage") { "Clearing registration data" }
        keyValueStorage.edit(commit = true) { clear() }
        regDataDir.deleteRecursively()
    }
}
