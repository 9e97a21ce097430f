package com.zenberel.delivery.model.registration.form.items.fields

import androidx.annotation.StringRes
import com.zenberel.delivery.model.registration.RegistrationParam
import com.zenberel.delivery.model.registration.form.structure.RegistrationSingleImageField
import app.resources.ResourceIds
import ru.mibetec.model.courier.local.models.Photo

/**
 * Back of the ID card. No example image is passed, hintRes defaults to 0, and the field is always
 * enabled.
 */
class IdCardBackPhotoField(
    @StringRes titleRes: Int = ResourceIds.idCardBackPhotoTitle,
    @StringRes hintRes: Int = 0,
    hideable: Boolean = false
) : RegistrationSingleImageField(
    param = RegistrationParam.ID_CARD_BACK_PHOTO,
    titleRes = titleRes,
    hintRes = hintRes,
    photoType = Photo.Type.ID_CARD_BACK_PHOTO,
    canBeHidden = hideable,
    enabled = true
)
