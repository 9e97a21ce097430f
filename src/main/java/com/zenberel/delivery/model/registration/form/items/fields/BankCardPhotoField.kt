package com.zenberel.delivery.model.registration.form.items.fields

import com.zenberel.delivery.R
import com.zenberel.delivery.model.registration.RegistrationParam
import com.zenberel.delivery.model.registration.form.structure.RegistrationSingleImageField
import ru.mibetec.model.courier.local.models.Photo

/** A photo of the courier's bank card (Mexico). */
class BankCardPhotoField : RegistrationSingleImageField(
    param = RegistrationParam.BANK_CARD_PHOTO,
    titleRes = R.string.registration_bank_card_photo_title,
    photoType = Photo.Type.BANK_CARD_PHOTO,
)
