/*
 * Keeps a front and a back photo of one document, each under its own param. It passes null as its
 * single requestParam, and its enabled flag becomes the parent's required flag, so a disabled
 * field never fails validation.
 */
package com.zenberel.delivery.model.registration.form.structure

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.zenberel.delivery.model.registration.RegistrationParam
import com.zenberel.delivery.model.registration.RegistrationPhoto
import com.zenberel.delivery.model.registration.RegistrationRequestBuilder
import ru.mibetec.model.courier.local.models.Photo

/**
 * Two photos of one document, its front and its back, each under its own param. A field that is
 * not [enabled] is neither required nor written.
 */
open class RegistrationDoubleImageField(
    val frontParam: RegistrationParam,
    val backParam: RegistrationParam,
    @StringRes titleRes: Int,
    @StringRes val hintRes: Int = 0,
    @DrawableRes val photoHintRes: Int = 0,
    val frontPhotoType: Photo.Type,
    val backPhotoType: Photo.Type,
    val enabled: Boolean = true,
    val isGalleryAllowed: Boolean = false,
    var frontPhoto: RegistrationPhoto? = null,
    var backPhoto: RegistrationPhoto? = null,
) : RegistrationTitledField(enabled, null, titleRes) {

    override fun writeToRequest(requestBuilder: RegistrationRequestBuilder) {
        // A disabled field writes neither photo, leaving whatever the builder already held under
        // those params.
        if (enabled) {
            requestBuilder[frontParam] = frontPhoto
            requestBuilder[backParam] = backPhoto
        }
    }

    /**
     * Reading runs even when the field is disabled; a missing or non-photo entry sets that side to
     * null.
     */
    override fun readFromRequest(requestBuilder: RegistrationRequestBuilder) {
        frontPhoto = requestBuilder[frontParam] as? RegistrationPhoto
        backPhoto = requestBuilder[backParam] as? RegistrationPhoto
    }

    /**
     * Both sides are needed; with only the front taken, a required field still gives
     * REQUIRED_FIELD_EMPTY.
     */
    override fun validate(): ValidationError? =
        if (required && (frontPhoto == null || backPhoto == null)) ValidationError.REQUIRED_FIELD_EMPTY else null
}
