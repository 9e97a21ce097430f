package com.zenberel.delivery.model.registration.form.items.fields

import com.zenberel.delivery.model.registration.RegistrationParam
import com.zenberel.delivery.model.registration.form.structure.RegistrationFileField
import resources.Strings

/** The tax document of a courier in Turkey (a PDF or a picture). */
class TurkishTaxField : RegistrationFileField(
    param = RegistrationParam.TAX_DOCUMENT_PDF,
    titleRes = Strings.registration_tax_document_header,
    supportedMimeTypes = listOf("application/pdf", "image/jpeg", "image/png"),
)
