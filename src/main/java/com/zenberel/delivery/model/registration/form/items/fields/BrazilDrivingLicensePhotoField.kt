package com.zenberel.delivery.model.registration.form.items.fields

import app.resources.ResourceIdsPrimary
import com.zenberel.delivery.model.registration.RegistrationParam
import com.zenberel.delivery.model.registration.form.structure.RegistrationSingleImageField
import resources.Strings
import ru.mibetec.model.courier.local.models.Photo

/** A photo of the courier's CNH, Brazil's driving licence; it may come from the gallery. */
class BrazilDrivingLicensePhotoField : RegistrationSingleImageField(
    param = RegistrationParam.DRIVING_LICENSE_PHOTO,
    titleRes = Strings.registration_cnh_header,
    photoHintRes = ResourceIdsPrimary.drivingLicensePhotoImage,
    photoType = Photo.Type.DRIVING_LICENSE_PHOTO,
    isGalleryAllowed = true,
)
