package com.zenberel.utils

import androidx.annotation.StringRes
import ru.mibetec.base.model.network.error.ApiException
import ru.mibetec.base.resource.strings.StringResources

/**
 * The text for [exception]'s error on a parameter: the string named after the parameter's error
 * (`error_<code>`), else [defaultResId].
 */
fun getApiErrorMessage(strings: StringResources, exception: ApiException, @StringRes defaultResId: Int): String =
    strings.getStringOrDefault(exception.error.parameterCode?.let { "error_" + it.name.lowercase() }, defaultResId)
