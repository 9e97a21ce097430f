package com.zenberel.delivery.model.registration.form.items.fields

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.zenberel.delivery.model.registration.RegistrationParam
import com.zenberel.delivery.model.registration.form.structure.RegistrationSingleImageField
import app.resources.ResourceIds
import app.resources.ResourceIdsPrimary
import ru.mibetec.model.courier.local.models.Photo

/**
 * Front of the ID card. descriptionRes is passed on as photoHintRes so the example image can be
 * overridden, while hintRes defaults to 0.
 */
class IdCardFrontPhotoField(
    @StringRes titleRes: Int = ResourceIds.idCardFrontPhotoTitle,
    @StringRes hintRes: Int = 0,
    @DrawableRes descriptionRes: Int = ResourceIdsPrimary.idCardFrontPhotoImage,
    hideable: Boolean = false
) : RegistrationSingleImageField(
    param = RegistrationParam.ID_CARD_FRONT_PHOTO,
    titleRes = titleRes,
    hintRes = hintRes,
    photoType = Photo.Type.ID_CARD_FRONT_PHOTO,
    photoHintRes = descriptionRes,
    canBeHidden = hideable,
    enabled = true
)
