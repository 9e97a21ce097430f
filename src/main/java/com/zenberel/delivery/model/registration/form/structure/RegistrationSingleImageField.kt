/*
 * Keeps one photo under a single param and writes it only while enabled. enabled is passed to the
 * parent as required, so the photo is required exactly when the field is enabled.
 */
package com.zenberel.delivery.model.registration.form.structure

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.zenberel.delivery.model.registration.RegistrationParam
import com.zenberel.delivery.model.registration.RegistrationPhoto
import com.zenberel.delivery.model.registration.RegistrationRequestBuilder
import ru.mibetec.model.courier.local.models.Photo

/**
 * One photo of a document or of the courier ([photo]); [photoHintRes] is the example picture,
 * [isGalleryAllowed] whether it may come from the gallery rather than the camera. A field that is
 * not [enabled] is neither required nor written.
 */
open class RegistrationSingleImageField(
    val param: RegistrationParam,
    @StringRes titleRes: Int,
    @StringRes val hintRes: Int = 0,
    @DrawableRes val photoHintRes: Int = 0,
    val photoType: Photo.Type,
    val isGalleryAllowed: Boolean = true,
    val displayStyle: ImageFieldDisplayStyle = ImageFieldDisplayStyle.LARGE,
    val enabled: Boolean = true,
    val canBeHidden: Boolean = false,
) : RegistrationTitledField(enabled, param, titleRes) {

    /**
     * How large the field is drawn; LARGE unless another style is given.
     */
    enum class ImageFieldDisplayStyle { SMALL, LARGE }

    var photo: RegistrationPhoto? = null

    override fun writeToRequest(requestBuilder: RegistrationRequestBuilder) {
        // A disabled field writes nothing, even when a photo has been taken.
        if (enabled) requestBuilder[param] = photo
    }

    override fun readFromRequest(requestBuilder: RegistrationRequestBuilder) {
        // Reading always runs; a missing or non-photo entry sets photo to null.
        photo = requestBuilder[param] as? RegistrationPhoto
    }

    /**
     * For example, an enabled field with no photo gives REQUIRED_FIELD_EMPTY, while a disabled one
     * never fails.
     */
    override fun validate(): ValidationError? =
        if (required && photo == null) ValidationError.REQUIRED_FIELD_EMPTY else null
}
