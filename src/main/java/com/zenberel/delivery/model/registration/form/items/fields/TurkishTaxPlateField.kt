package com.zenberel.delivery.model.registration.form.items.fields

import com.zenberel.delivery.model.registration.RegistrationParam
import com.zenberel.delivery.model.registration.form.structure.RegistrationFileField
import resources.Strings

/** The tax plate record of a self-employed courier in Turkey (a PDF or a picture). */
class TurkishTaxPlateField : RegistrationFileField(
    param = RegistrationParam.TAX_PLATE_RECORD_PDF,
    titleRes = Strings.registration_tax_plate_header,
    supportedMimeTypes = listOf("application/pdf", "image/jpeg", "image/png"),
)
