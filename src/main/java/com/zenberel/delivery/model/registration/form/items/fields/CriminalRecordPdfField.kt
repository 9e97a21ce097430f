/*
 * Declares the file-upload registration field for a criminal record document, tied to
 * CRIMINAL_RECORD_PDF and always enabled.
 */
package com.zenberel.delivery.model.registration.form.items.fields

import androidx.annotation.StringRes
import com.zenberel.delivery.model.registration.RegistrationParam
import com.zenberel.delivery.model.registration.form.structure.RegistrationFileField
import app.resources.ResourceIds
import app.resources.ResourceIdsPrimary

/**
 * supportedMimeTypes is limited to application/pdf. Title, hint and size hint can be overridden,
 * but the photo hint resource is fixed.
 */
class CriminalRecordPdfField(
    @StringRes titleRes: Int = ResourceIds.criminalRecordPdfTitle,
    @StringRes hintRes: Int = ResourceIds.criminalRecordPdfHint,
    @StringRes sizeHintRes: Int = ResourceIds.criminalRecordPdfSizeHint,
) : RegistrationFileField(
    param = RegistrationParam.CRIMINAL_RECORD_PDF,
    titleRes = titleRes,
    hintRes = hintRes,
    sizeHintRes = sizeHintRes,
    photoHintRes = ResourceIdsPrimary.criminalRecordPdfImage,
    supportedMimeTypes = listOf("application/pdf"),
    enabled = true
)
