package com.zenberel.delivery.model.registration.form.items.fields

import androidx.annotation.StringRes
import com.zenberel.delivery.model.registration.RegistrationParam
import com.zenberel.delivery.model.registration.form.structure.RegistrationSingleImageField
import resources.Strings
import ru.mibetec.model.courier.local.models.Photo

/** A photo of the courier's bank details (Brazil), instead of typing them in. */
class BankDetailsPhotoField(
    @StringRes titleRes: Int = Strings.registration_bank_details_header,
    isRequired: Boolean = true,
) : RegistrationSingleImageField(
    param = RegistrationParam.BANK_DETAILS_PHOTO,
    titleRes = titleRes,
    photoType = Photo.Type.BANK_DETAILS_PHOTO,
    enabled = isRequired,
)
