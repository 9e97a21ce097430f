/*
 * Describes which profile settings sections a courier sees and carries out the edits made in them.
 * The section list is built once, when the class is constructed, and each section carries its own
 * visibility lambda. On every call, visibleSections gathers a fresh snapshot of the courier, the
 * app and user configs and the server languages, then filters the list against it; get() looks up
 * a section by block tag within that filtered result. Field edits go through api, and photo and
 * file uploads go through uploadRequisiteFileApi as Base64 maps. Each of these stores the courier
 * returned by the server in courierProvider before completing, so the next visibleSections call
 * sees the new state. A failing compression, file read or request ends the returned Completable
 * with an error.
 */
package com.zenberel.delivery.model.profile_settings

import abtesting.AbTestingProvider
import app.registration.requisites.CommonRequisites
import app.registration.requisites.MexicoRequisites
import android.graphics.Bitmap
import android.util.Base64
import androidx.annotation.StringRes
import com.zenberel.delivery.R
import com.zenberel.delivery.model.profile_settings.items.ProfileSettingsBackpackBlock
import com.zenberel.delivery.model.profile_settings.items.ProfileSettingsBankAccountType
import com.zenberel.delivery.model.profile_settings.items.ProfileSettingsBankCard
import com.zenberel.delivery.model.profile_settings.items.ProfileSettingsBankSelector
import com.zenberel.delivery.model.profile_settings.items.ProfileSettingsConfirmEmail
import com.zenberel.delivery.model.profile_settings.items.ProfileSettingsDefaultNavigator
import com.zenberel.delivery.model.profile_settings.items.ProfileSettingsDeleteAccount
import com.zenberel.delivery.model.profile_settings.items.ProfileSettingsDescriptionText
import com.zenberel.delivery.model.profile_settings.items.ProfileSettingsFullNameField
import com.zenberel.delivery.model.profile_settings.structure.ProfileSettingsBlock
import com.zenberel.delivery.model.profile_settings.structure.ProfileSettingsBoolField
import com.zenberel.delivery.model.profile_settings.structure.ProfileSettingsDateField
import com.zenberel.delivery.model.profile_settings.structure.ProfileSettingsFileField
import com.zenberel.delivery.model.profile_settings.structure.ProfileSettingsPhotoField
import com.zenberel.delivery.model.profile_settings.structure.ProfileSettingsSection
import io.reactivex.Completable
import io.reactivex.Single
import java.io.ByteArrayOutputStream
import java.io.File
import requisitefiles.UploadRequisiteFileApi
import ru.mibetec.base.model.country.Country
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.courier.local.models.RequisiteKey
import ru.mibetec.model.server_locale.ServerLocaleProvider

/**
 * The courier's profile settings: the sections shown on the settings screens, and the edits
 * made there (profile fields, requisite photos and files, the confirmation email). Every edit
 * that the server answers with the courier stores that courier in [courierProvider].
 */
class ProfileSettingsProvider(
    private val abTestingProvider: AbTestingProvider,
    private val api: ProfileSettingsApi,
    private val country: Country,
    private val appConfigProvider: AppConfigProvider,
    private val serverLocaleProvider: ServerLocaleProvider,
    private val uploadRequisiteFileApi: UploadRequisiteFileApi,
    private val courierProvider: CourierProvider
) {

    /**
     * The settings sections: the courier's personal data (with the date of birth) and the e-mail
     * confirmation, the consent to marketing notifications (where the config asks for it), the
     * navigator, the documents (the face photo and the tax document, while the courier may give one
     * of them again), the bank account (where the courier has one to give), the payout bank card
     * (where the courier's card payouts are enabled), the thermal backpack (where the courier's profile makes
     * it available) and the account.
     */
    val sections: List<ProfileSettingsSection> = listOf(
        section(R.string.profileSectionPersonal, R.string.profileSectionPersonalHint, ProfileSettingsFullNameField(), ProfileSettingsDateField(), ProfileSettingsConfirmEmail()) {
            // Shown whenever any courier is stored. A null courier hides this section and the
            // account section, while sections without a lambda, such as the navigator, stay
            // visible.
            it.courierWithRelations != null
        },
        section(R.string.profileSectionNotifications, R.string.profileSectionNotificationsHint, ProfileSettingsBoolField()) {
            // Depends only on the server config, not on the courier, so it can show even when no
            // courier is stored.
            it.serverConfig.isMarketingAgreementAsked
        },
        section(R.string.profileSectionNavigator, R.string.profileSectionNavigatorHint, ProfileSettingsDefaultNavigator()),
        section(
            R.string.profileSectionDocuments, R.string.profileSectionDocumentsHint,
            ProfileSettingsPhotoField(CommonRequisites.INSTANCE.facePhoto), ProfileSettingsFileField(MexicoRequisites.INSTANCE.cifPdf),
        ) { data ->
            listOf(CommonRequisites.INSTANCE.facePhoto, MexicoRequisites.INSTANCE.cifPdf).any { data.courierWithRelations?.hasRequisite(it) == true }
        },
        section(R.string.profileSectionBank, R.string.profileSectionBankHint, ProfileSettingsBankSelector(), ProfileSettingsBankAccountType()) { data ->
            CommonRequisites.INSTANCE.run { listOf(bank, bankAccountType) }.any { data.courierWithRelations?.hasRequisite(it) == true }
        },
        section(R.string.profileSectionBankCard, R.string.profileSectionBankCardHint, ProfileSettingsBankCard()) {
            // The safe-call chain turns a missing courier or entity into false through "== true".
            it.courierWithRelations?.entity?.isBankIntegrationEnabled == true
        },
        section(R.string.profileSectionBackpack, R.string.profileSectionBackpackHint, ProfileSettingsBackpackBlock()) {
            // Uses the same null handling as the bank card section: no courier, no entity or a
            // false flag all hide the section.
            it.courierWithRelations?.entity?.isBackpackSectionAvailable == true
        },
        section(
            R.string.profileSectionAccount, R.string.profileSectionAccountHint,
            ProfileSettingsDescriptionText(R.string.profileDeleteAccountDescription), ProfileSettingsDeleteAccount(),
        ) {
            // Uses the same condition as the personal section, so the two are always shown or
            // hidden together.
            it.courierWithRelations != null
        },
    )

    /** A section titled [titleResId] (its editor too), without an icon. */
    private fun section(
        @StringRes titleResId: Int,
        @StringRes hintResId: Int,
        vararg blocks: ProfileSettingsBlock,
        visibility: (ProfileSettingsSection.VisibilityCallbackData) -> Boolean = { true },
    ) = ProfileSettingsSection(titleResId, hintResId, titleResId, iconResId = 0, blocks = blocks.toList(), visibilityCallback = visibility)

    /** The sections the current courier sees, by each section's visibility callback. */
    fun visibleSections(): List<ProfileSettingsSection> {
        // One snapshot is built per call, so every callback in a single filter pass sees the same
        // courier and configs.
        val data = ProfileSettingsSection.VisibilityCallbackData(
            courierProvider.getCourier(),
            appConfigProvider.getAppConfig().current,
            appConfigProvider.getUserConfig().current,
            serverLocaleProvider.getLanguages()
        )
        // filter keeps the declaration order of sections, so the screen order is the order of the
        // list above.
        return sections.filter { it.visibilityCallback(data) }
    }

    /** The visible section holding the block tagged [tag]; null when none does. */
    operator fun get(tag: String): ProfileSettingsSection? =
        visibleSections().firstOrNull { section -> section.blocks.any { it.getTag() == tag } }

    /**
     * Sends [fields] in one edit-courier-profile request; fields without a value are left out.
     * The courier the server answers with is stored.
     */
    fun updateField(vararg fields: ProfileField): Completable {
        // mapNotNull drops fields whose toPair is null. toMap keeps the last value when two fields
        // share a key, so passing the same key twice sends only the later value.
        val body: Map<String, Any> = fields.mapNotNull { it.toPair() }.toMap()
        // doOnSuccess runs before ignoreElement signals completion, so subscribers see the updated
        // courier once the edit completes.
        return api.editCourierProfile(body)
            .doOnSuccess { courierProvider.setCourier(it) }
            .ignoreElement()
    }

    /** Uploads [bitmap] as the JPEG photo of [requisite]. */
    fun uploadPhoto(requisite: RequisiteKey, bitmap: Bitmap): Completable =
        Single.fromCallable {
            // Compression runs only on subscription, on the subscribing thread, and use closes the
            // stream afterwards. The upload name is the requisite key plus ".jpg", so a key k is
            // sent as k.jpg.
            ByteArrayOutputStream().use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)
                // The bytes are copied out before use closes the stream.
                out.toByteArray()
            }
        }.flatMapCompletable { bytes -> upload(requisite, "${requisite.key}.jpg", bytes) }

    /** Uploads the content of [file] as the file of [requisite]. */
    fun uploadFile(requisite: RequisiteKey, file: File): Completable =
        Single.fromCallable { file.readBytes() }
            .flatMapCompletable { bytes -> upload(requisite, file.name, bytes) }

    /** Asks the server to send the courier a new email confirmation letter (confirm-email). */
    fun requestConfirmationEmail(): Completable = api.sendEmailConfirmation()

    /**
     * Shared by the photo and file uploads. NO_WRAP yields Base64 on a single line with no line
     * breaks, and the courier returned by the server is stored before completion, as in
     * updateField.
     */
    private fun upload(requisite: RequisiteKey, fileName: String, bytes: ByteArray): Completable =
        uploadRequisiteFileApi.uploadRequisiteFile(
            mapOf(
                "requisite_key" to requisite.key,
                "file_name" to fileName,
                "file_content" to Base64.encodeToString(bytes, Base64.NO_WRAP)
            )
        )
            .doOnSuccess { courierProvider.setCourier(it) }
            .ignoreElement()

    private companion object {
        // Bitmap.compress quality on its 0–100 scale, where higher means less loss.
        const val JPEG_QUALITY = 90
    }
}
