package com.zenberel.delivery.model.registration.form.items.fields

import androidx.annotation.StringRes
import com.zenberel.delivery.model.registration.RegistrationParam
import com.zenberel.delivery.model.registration.form.structure.RegistrationSingleImageField
import app.resources.ResourceIds
import app.resources.ResourceIdsPrimary
import ru.mibetec.model.courier.local.models.Photo

/**
 * PAN card photo. The title and hint can be overridden, but the example image is fixed to
 * panCardPhotoImage and the field is always enabled.
 */
class PanCardPhotoField(
    @StringRes titleRes: Int = ResourceIds.panCardPhotoTitle,
    @StringRes hintRes: Int = ResourceIds.panCardPhotoHint,
    hideable: Boolean = false
) : RegistrationSingleImageField(
    param = RegistrationParam.PAN_CARD_PHOTO,
    titleRes = titleRes,
    hintRes = hintRes,
    photoType = Photo.Type.PAN_CARD_PHOTO,
    photoHintRes = ResourceIdsPrimary.panCardPhotoImage,
    canBeHidden = hideable,
    enabled = true
)
