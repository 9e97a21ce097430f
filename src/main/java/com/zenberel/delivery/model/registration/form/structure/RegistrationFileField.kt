/*
 * Holds a device file for one document param. Besides writing and reading the file, it builds a
 * FileRequisite from its title, hints, accepted MIME types and the default size limit. helpRes
 * takes sizeHintRes if it is not 0, otherwise hintRes if that is not 0, otherwise the title; with
 * both left at 0 it is the title.
 */
package com.zenberel.delivery.model.registration.form.structure

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.zenberel.delivery.model.registration.RegistrationParam
import com.zenberel.delivery.model.registration.RegistrationRequestBuilder
import com.zenberel.delivery.model.user.requisites.structure.FileRequisite
import java.io.File

/**
 * A document the courier picks from the device ([file]), of one of [supportedMimeTypes]. A field
 * that is not [enabled] is neither required nor written.
 */
open class RegistrationFileField(
    val param: RegistrationParam,
    @StringRes titleRes: Int,
    @StringRes val hintRes: Int = 0,
    @StringRes val sizeHintRes: Int = 0,
    @DrawableRes val photoHintRes: Int = 0,
    val supportedMimeTypes: List<String>,
    val enabled: Boolean = true,
    var file: File? = null,
) : RegistrationTitledField(enabled, param, titleRes) {

    /** The help shown before the picker opens: the size hint, else the hint, else the title. */
    @get:StringRes
    val helpRes: Int
        get() = sizeHintRes.takeIf { it != 0 } ?: hintRes.takeIf { it != 0 } ?: title

    /** The largest document the field takes, in bytes. */
    val maxFileSize: Long
        get() = FileRequisite.DEFAULT_MAX_SIZE_BYTES

    /** The requisite the field gives, as the courier's documents are given again (the waiting page). */
    val requisite: FileRequisite
        get() = FileRequisite(param.paramName, title, hintRes, helpRes, supportedMimeTypes, maxFileSize)

    /**
     * enabled is passed to the parent as required, so a disabled field is neither required nor
     * written.
     */
    override fun writeToRequest(requestBuilder: RegistrationRequestBuilder) {
        if (enabled) requestBuilder[param] = file
    }

    override fun readFromRequest(requestBuilder: RegistrationRequestBuilder) {
        // A missing or non-File entry sets file to null, even on a disabled field.
        file = requestBuilder[param] as? File
    }

    /**
     * For example, an enabled field with no file picked gives REQUIRED_FIELD_EMPTY.
     */
    override fun validate(): ValidationError? =
        if (required && file == null) ValidationError.REQUIRED_FIELD_EMPTY else null
}
