/*
 * Declares the single-image registration field for the front of a voter id card, binding its
 * request param and photo type and always enabling it.
 */
package com.zenberel.delivery.model.registration.form.items.fields

import androidx.annotation.StringRes
import com.zenberel.delivery.model.registration.RegistrationParam
import com.zenberel.delivery.model.registration.form.structure.RegistrationSingleImageField
import app.resources.ResourceIds
import ru.mibetec.model.courier.local.models.Photo

/**
 * Only the title, hint and hideable can be changed; the hint resource defaults to 0 and no photo
 * hint image is passed.
 */
class VoterIdCardFrontPhotoField(
    @StringRes titleRes: Int = ResourceIds.voterIdCardFrontPhotoTitle,
    @StringRes hintRes: Int = 0,
    hideable: Boolean = false
) : RegistrationSingleImageField(
    param = RegistrationParam.VOTER_ID_CARD_FRONT_PHOTO,
    titleRes = titleRes,
    hintRes = hintRes,
    photoType = Photo.Type.VOTER_ID_CARD_FRONT_PHOTO,
    canBeHidden = hideable,
    enabled = true
)
