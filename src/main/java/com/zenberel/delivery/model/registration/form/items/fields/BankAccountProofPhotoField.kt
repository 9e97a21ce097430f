package com.zenberel.delivery.model.registration.form.items.fields

import com.zenberel.delivery.R
import com.zenberel.delivery.model.registration.RegistrationParam
import com.zenberel.delivery.model.registration.form.structure.RegistrationSingleImageField
import ru.mibetec.model.courier.local.models.Photo

/** A photo proving the bank account is the courier's; [isMultiPage] when the proof may have several pages. */
class BankAccountProofPhotoField(
    isRequired: Boolean,
    val isMultiPage: Boolean,
) : RegistrationSingleImageField(
    param = RegistrationParam.BANK_ACCOUNT_PROOF_PHOTO,
    titleRes = R.string.registration_bank_account_proof_photo_title,
    photoType = Photo.Type.BANK_ACCOUNT_PROOF_PHOTO,
    enabled = isRequired,
)
