/*
 * Declares the single-image registration field for the courier's face photo, binding it to
 * FACE_PHOTO and the FACE photo type and always enabling it.
 */
package com.zenberel.delivery.model.registration.form.items.fields

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.zenberel.delivery.model.registration.RegistrationParam
import com.zenberel.delivery.model.registration.form.structure.RegistrationSingleImageField
import com.zenberel.delivery.model.registration.form.structure.RegistrationSingleImageField.ImageFieldDisplayStyle
import app.resources.ResourceIds
import app.resources.ResourceIdsPrimary
import ru.mibetec.model.courier.local.models.Photo

/**
 * Unlike the other image fields, this one also passes a display style, which is SMALL by default.
 * descriptionRes is passed on as photoHintRes, and hideable as canBeHidden.
 */
class FacePhotoField(
    @StringRes titleRes: Int = ResourceIds.facePhotoTitle,
    @StringRes hintRes: Int = ResourceIds.facePhotoHint,
    @DrawableRes descriptionRes: Int = ResourceIdsPrimary.facePhotoImage,
    hideable: Boolean = false,
    displayStyle: ImageFieldDisplayStyle = ImageFieldDisplayStyle.SMALL
) : RegistrationSingleImageField(
    param = RegistrationParam.FACE_PHOTO,
    titleRes = titleRes,
    hintRes = hintRes,
    photoType = Photo.Type.FACE,
    canBeHidden = hideable,
    photoHintRes = descriptionRes,
    displayStyle = displayStyle,
    enabled = true
)
