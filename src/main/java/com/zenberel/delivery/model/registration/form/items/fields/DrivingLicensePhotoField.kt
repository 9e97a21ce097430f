/*
 * Declares the single-image registration field for a driving license photo, tied to
 * DRIVING_LICENSE_PHOTO and always enabled.
 */
package com.zenberel.delivery.model.registration.form.items.fields

import androidx.annotation.StringRes
import com.zenberel.delivery.model.registration.RegistrationParam
import com.zenberel.delivery.model.registration.form.structure.RegistrationSingleImageField
import app.resources.ResourceIds
import app.resources.ResourceIdsPrimary
import ru.mibetec.model.courier.local.models.Photo

/**
 * Title, hint and hideable can be overridden, but the photo hint image is fixed to
 * drivingLicensePhotoImage.
 */
class DrivingLicensePhotoField(
    @StringRes titleRes: Int = ResourceIds.drivingLicensePhotoTitle,
    @StringRes hintRes: Int = ResourceIds.drivingLicensePhotoHint,
    hideable: Boolean = false
) : RegistrationSingleImageField(
    param = RegistrationParam.DRIVING_LICENSE_PHOTO,
    titleRes = titleRes,
    hintRes = hintRes,
    photoType = Photo.Type.DRIVING_LICENSE_PHOTO,
    canBeHidden = hideable,
    photoHintRes = ResourceIdsPrimary.drivingLicensePhotoImage,
    enabled = true
)
