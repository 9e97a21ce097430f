/*
 * Declares the single-image registration field for the front of a bank account statement, binding
 * its request param and photo type and always enabling it.
 */
package com.zenberel.delivery.model.registration.form.items.fields

import com.zenberel.delivery.model.registration.RegistrationParam
import com.zenberel.delivery.model.registration.form.structure.RegistrationSingleImageField
import app.resources.ResourceIds
import ru.mibetec.model.courier.local.models.Photo

/**
 * Callers can override the title, the hint and hideable; hideable is passed on as canBeHidden, and
 * enabled cannot be changed.
 */
class BankAccountStatementFrontPhotoField(
    titleRes: Int = ResourceIds.bankAccountStatementFrontPhotoTitle,
    hintRes: Int = ResourceIds.bankAccountStatementFrontPhotoHint,
    hideable: Boolean = false
) : RegistrationSingleImageField(
    param = RegistrationParam.BANK_ACCOUNT_STATEMENT_FRONT_PHOTO,
    titleRes = titleRes,
    hintRes = hintRes,
    photoType = Photo.Type.BANK_ACCOUNT_STATEMENT_FRONT_PHOTO,
    canBeHidden = hideable,
    enabled = true
)
