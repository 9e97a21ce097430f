package com.zenberel.delivery.model.registration.form.items.fields

import com.zenberel.delivery.model.registration.RegistrationParam
import com.zenberel.delivery.model.registration.form.structure.RegistrationFileField
import resources.Strings

/** The residence document of a courier in Turkey (a PDF or a picture). */
class TurkishAddressField : RegistrationFileField(
    param = RegistrationParam.ADDRESS_DOCUMENT_PDF,
    titleRes = Strings.registration_address_document_header,
    supportedMimeTypes = listOf("application/pdf", "image/jpeg", "image/png"),
)
