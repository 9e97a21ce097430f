/*
 * Declares the single-image registration field for the front of a driving license, binding its
 * request param and photo type and always enabling it.
 */
package com.zenberel.delivery.model.registration.form.items.fields

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.zenberel.delivery.model.registration.RegistrationParam
import com.zenberel.delivery.model.registration.form.structure.RegistrationSingleImageField
import app.resources.ResourceIds
import app.resources.ResourceIdsPrimary
import ru.mibetec.model.courier.local.models.Photo

/**
 * descriptionRes is a drawable resource passed on as the base class's photoHintRes, so callers can
 * swap the sample image as well as the title and hint texts.
 */
class DrivingLicenseFrontPhotoField(
    @StringRes titleRes: Int = ResourceIds.drivingLicenseFrontPhotoTitle,
    @StringRes hintRes: Int = ResourceIds.drivingLicenseFrontPhotoHint,
    @DrawableRes descriptionRes: Int = ResourceIdsPrimary.drivingLicenseFrontPhotoImage,
    hideable: Boolean = false
) : RegistrationSingleImageField(
    param = RegistrationParam.DRIVING_LICENSE_FRONT_PHOTO,
    titleRes = titleRes,
    hintRes = hintRes,
    photoType = Photo.Type.DRIVING_LICENSE_FRONT_PHOTO,
    canBeHidden = hideable,
    photoHintRes = descriptionRes,
    enabled = true
)
