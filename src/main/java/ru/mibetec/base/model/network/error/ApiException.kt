package ru.mibetec.base.model.network.error

import errors.ApiError

/**
 * A backend call that failed: every Retrofit API built by NetworkClientBuilder fails with this,
 * its [error] telling the backend's codes, or NETWORK_ERROR when no answer came.
 */
class ApiException(val error: ApiError) : RuntimeException(error.toString())
