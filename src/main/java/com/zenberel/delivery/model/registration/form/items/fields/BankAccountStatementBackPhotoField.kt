/*
 * Declares the single-image registration field for the back of a bank account statement, binding
 * it to its request param and photo type.
 */
package com.zenberel.delivery.model.registration.form.items.fields

import com.zenberel.delivery.model.registration.RegistrationParam
import com.zenberel.delivery.model.registration.form.structure.RegistrationSingleImageField
import app.resources.ResourceIds
import ru.mibetec.model.courier.local.models.Photo

/**
 * All four arguments have defaults: hint resource 0, not hideable and enabled; hideable is passed
 * on as the base class's canBeHidden.
 */
class BankAccountStatementBackPhotoField(
    titleRes: Int = ResourceIds.bankAccountStatementBackPhotoTitle,
    hintRes: Int = 0,
    hideable: Boolean = false,
    enabled: Boolean = true
) : RegistrationSingleImageField(
    param = RegistrationParam.BANK_ACCOUNT_STATEMENT_BACK_PHOTO,
    titleRes = titleRes,
    hintRes = hintRes,
    photoType = Photo.Type.BANK_ACCOUNT_STATEMENT_BACK_PHOTO,
    canBeHidden = hideable,
    enabled = enabled
)
